package teltero.cobblesafari.csmusic;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/** The track each player hears in place of the dimension's music. */
public final class DimensionalMusicManager {
    private static final Map<UUID, String> WARP_TRACKS = new ConcurrentHashMap<>();

    private DimensionalMusicManager() {
    }

    /** "" plays no track. */
    public static void onWarpRideStart(ServerPlayer player, String trackId) {
        if (!trackId.isEmpty()) {
            WARP_TRACKS.put(player.getUUID(), trackId);
        }
    }

    public static void onWarpRideMusicStop(ServerPlayer player) {
        WARP_TRACKS.remove(player.getUUID());
    }

    public static void onWarpRideEnd(ServerPlayer player) {
        onWarpRideMusicStop(player);
    }

    public static String warpTrack(UUID playerId) {
        return WARP_TRACKS.get(playerId);
    }
}
