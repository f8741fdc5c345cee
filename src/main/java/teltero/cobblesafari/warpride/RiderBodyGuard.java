/*
 * Freezes a warp rider's body in the world. apply saves its invulnerability and gravity flags and
 * forces both on, pin teleports it back to the anchor, and restore puts the saved flags back
 * exactly once.
 */
package teltero.cobblesafari.warpride;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** Keeps the rider's body safe and still while the screen is up. */
public final class RiderBodyGuard {
    private record Saved(boolean invulnerable, boolean noGravity) {
    }

    private static final Map<UUID, Saved> SAVED = new ConcurrentHashMap<>();

    private RiderBodyGuard() {
    }

    /** Makes the body invulnerable and weightless; returns where it is held. */
    public static Vec3 apply(ServerPlayer player) {
        // putIfAbsent keeps the flags from the first apply, so a second apply before restore does
        // not save the already forced values.
        SAVED.putIfAbsent(player.getUUID(), new Saved(player.isInvulnerable(), player.isNoGravity()));
        player.setInvulnerable(true);
        player.setNoGravity(true);
        return player.position();
    }

    public static void pin(ServerPlayer player, Vec3 anchor) {
        // The comparison is exact, so any drift at all triggers the teleport.
        if (!player.position().equals(anchor)) {
            player.teleportTo(anchor.x(), anchor.y(), anchor.z());
        }
    }

    public static void restore(ServerPlayer player) {
        // Removing the entry makes restore one-shot; a second call finds nothing and leaves the
        // flags alone.
        Saved saved = SAVED.remove(player.getUUID());
        if (saved != null) {
            player.setInvulnerable(saved.invulnerable());
            player.setNoGravity(saved.noGravity());
        }
    }
}
