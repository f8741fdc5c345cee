// Stand-in for Cobblemon: one side's participant in a battle, with its Pokémon.
package com.cobblemon.mod.common.api.battles.model.actor;

import java.util.List;

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

public abstract class BattleActor {
    private final List<BattlePokemon> pokemonList;

    protected BattleActor(List<BattlePokemon> pokemonList) {
        this.pokemonList = pokemonList;
    }

    public List<BattlePokemon> getPokemonList() {
        return pokemonList;
    }

    public abstract ActorType getType();
}
