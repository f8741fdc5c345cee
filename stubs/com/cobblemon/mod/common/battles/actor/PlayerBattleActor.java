// Stand-in for Cobblemon: a player in a battle.
package com.cobblemon.mod.common.battles.actor;

import java.util.List;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.battles.model.actor.EntityBackedBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import net.minecraft.server.level.ServerPlayer;

public class PlayerBattleActor extends BattleActor implements EntityBackedBattleActor<ServerPlayer> {
    /**
     * Keeps the player itself; Cobblemon stores its UUID and looks it up.
     */
    private final ServerPlayer player;

    public PlayerBattleActor(ServerPlayer player, List<BattlePokemon> pokemonList) {
        super(pokemonList);
        this.player = player;
    }

    @Override
    public ServerPlayer getEntity() {
        return player;
    }

    @Override
    public ActorType getType() {
        return ActorType.PLAYER;
    }
}
