// Stand-in for Cobblemon: a species with its id and types.
package com.cobblemon.mod.common.pokemon;

import java.util.List;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.types.ElementalType;

import net.minecraft.resources.ResourceLocation;

public record Species(ResourceLocation resourceIdentifier, List<ElementalType> types) {
    /**
     * Building a species here also makes it implemented; Cobblemon loads species from data
     * instead.
     */
    public Species(ResourceLocation resourceIdentifier, List<ElementalType> types) {
        this.resourceIdentifier = resourceIdentifier;
        this.types = types;
        PokemonSpecies.INSTANCE.implemented.put(resourceIdentifier, this);
    }

    public ResourceLocation getResourceIdentifier() {
        return resourceIdentifier;
    }

    public List<ElementalType> getTypes() {
        return types;
    }
}
