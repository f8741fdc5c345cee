// Stand-in for Cobblemon: the loaded species; the implemented ones are a plain list.
package com.cobblemon.mod.common.api.pokemon;

import java.util.ArrayList;
import java.util.List;

import com.cobblemon.mod.common.pokemon.Species;

public final class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();
    private final List<Species> implemented = new ArrayList<>();

    private PokemonSpecies() {
    }

    public List<Species> getImplemented() {
        return implemented;
    }
}
