/*
 * Remembers the tints last received and clears UltraWormholeTintCache only when a different list
 * arrives, so repeated identical sends keep the cached textures. The stored copy is immutable, so
 * later changes to the caller's list do not affect it.
 */
package teltero.cobblesafari.client.renderer;

import java.util.List;

import teltero.cobblesafari.warpride.network.WarpRidePayloads;

/** The destination tints the server last sent; a change releases the textures tinted with the old ones. */
public final class WarpRideClientTints {
    private static List<WarpRidePayloads.TintData> current = List.of();

    private WarpRideClientTints() {
    }

    public static void accept(List<WarpRidePayloads.TintData> tints) {
        if (!tints.equals(current)) {
            UltraWormholeTintCache.clear();
            current = List.copyOf(tints);
        }
    }
}
