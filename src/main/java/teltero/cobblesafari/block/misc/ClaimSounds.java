/*
 * Plays the vanilla item pickup sound at a player's position.
 */
package teltero.cobblesafari.block.misc;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** Sounds played when something is claimed. */
public final class ClaimSounds {
    private static final SoundEvent PICKUP =
            SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("entity.item.pickup"));

    private ClaimSounds() {
    }

    public static void playPickup(ServerPlayer player) {
        // A null player sends the sound to everyone nearby, this player included; it plays at
        // volume 0.6 and normal pitch.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), PICKUP, SoundSource.PLAYERS,
                0.6f, 1.0f);
    }
}
