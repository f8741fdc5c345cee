/*
 * Tells whether a Cobblemon Pokémon has an elemental type that matches an objective type index.
 */
package teltero.cobblesafari.power;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Pokemon;

import teltero.cobblesafari.objectives.DimensionalObjectivesDataLoader;

public final class PowerVariantRegistry {
    private PowerVariantRegistry() {
    }

    public static boolean pokemonHasVariantType(Pokemon pokemon, int typeIndex) {
        for (ElementalType type : pokemon.getTypes()) {
            // Each of the Pokémon's types is turned into an index by name, so a dual-typed Pokémon
            // matches either index and the first match returns true.
            if (DimensionalObjectivesDataLoader.typeIndexFromName(type.getName()) == typeIndex) {
                return true;
            }
        }
        return false;
    }
}
