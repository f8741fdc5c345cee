/*
 * Marks the Pokémon inside a Cobblemon entity as an alpha, always, through one static helper with
 * no other checks.
 */
package teltero.cobblesafari.compat;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

public final class CobblemonFishingInterop {
    private CobblemonFishingInterop() {
    }

    public static void alterAlphaAttempt(PokemonEntity entity) {
        entity.getPokemon().setAlpha(true);
    }
}
