// Stand-in for Cobblemon: the loaded species, each one made; all count as implemented.
package com.cobblemon.mod.common.api.pokemon;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.cobblemon.mod.common.pokemon.Species;

import net.minecraft.resources.ResourceLocation;

public final class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();
    public final Map<ResourceLocation, Species> implemented = new LinkedHashMap<>();

    private PokemonSpecies() {
    }

    public List<Species> getImplemented() {
        return List.copyOf(implemented.values());
    }
}
