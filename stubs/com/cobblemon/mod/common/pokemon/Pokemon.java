// Stand-in for Cobblemon: one Pokémon with its species, shininess and the alpha mark.
package com.cobblemon.mod.common.pokemon;

import java.util.UUID;

import com.cobblemon.mod.common.api.types.ElementalType;

public class Pokemon {
    private final UUID uuid = UUID.randomUUID();
    private Species species;
    private boolean shiny;
    private boolean alpha;

    public UUID getUuid() {
        return uuid;
    }

    public Species getSpecies() {
        return species;
    }

    public void setSpecies(Species species) {
        this.species = species;
    }

    public Iterable<ElementalType> getTypes() {
        // Types come from the species alone here; Cobblemon takes them from the form.
        return species.getTypes();
    }

    public boolean getShiny() {
        return shiny;
    }

    public void setShiny(boolean shiny) {
        this.shiny = shiny;
    }

    public boolean isAlpha() {
        return alpha;
    }

    public void setAlpha(boolean alpha) {
        this.alpha = alpha;
    }
}
