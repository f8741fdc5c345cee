// Stand-in for Cobblemon: a Pokémon was caught by a player.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.server.level.ServerPlayer;

public record PokemonCapturedEvent(Pokemon pokemon, ServerPlayer player) {
    public Pokemon getPokemon() {
        return pokemon;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
