/*
 * Starts and stops a per-player music track for the warp ride. Start remembers the track under the
 * player's UUID and plays it to that player alone. Stop looks the track up again so it can send a
 * stop packet that names exactly that sound.
 */
package teltero.cobblesafari.csmusic;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** The track each player hears in place of the dimension's music, played to that player alone. */
public final class DimensionalMusicManager {
    /**
     * A concurrent map keyed by player UUID; an entry exists only between a start with a non-empty
     * id and the next stop.
     */
    private static final Map<UUID, String> WARP_TRACKS = new ConcurrentHashMap<>();

    private DimensionalMusicManager() {
    }

    /** "" plays no track. */
    public static void onWarpRideStart(ServerPlayer player, String trackId) {
        if (!trackId.isEmpty()) {
            WARP_TRACKS.put(player.getUUID(), trackId);
            player.playNotifySound(SoundEvent.createVariableRangeEvent(ResourceLocation.parse(trackId)),
                    SoundSource.MUSIC, 1f, 1f);
        }
    }

    public static void onWarpRideMusicStop(ServerPlayer player) {
        // Removing the entry first makes a second stop, or an end after a stop, send nothing.
        String trackId = WARP_TRACKS.remove(player.getUUID());
        if (trackId != null) {
            player.connection.send(new ClientboundStopSoundPacket(ResourceLocation.parse(trackId), SoundSource.MUSIC));
        }
    }

    public static void onWarpRideEnd(ServerPlayer player) {
        onWarpRideMusicStop(player);
    }
}
