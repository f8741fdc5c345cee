// Stand-in for Cobblemon: a wild Pokémon in a battle.
package com.cobblemon.mod.common.battles.actor;

import java.util.List;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

public class PokemonBattleActor extends BattleActor {
    /**
     * Takes just the Pokémon, without Cobblemon's leading UUID.
     */
    public PokemonBattleActor(BattlePokemon pokemon) {
        super(List.of(pokemon));
    }

    @Override
    public ActorType getType() {
        return ActorType.WILD;
    }
}
