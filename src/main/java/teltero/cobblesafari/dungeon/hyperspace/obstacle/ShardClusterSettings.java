/*
 * Reports whether shard clusters should show, and rereads shard_clusters.json only when its
 * modification time changes.
 */
package teltero.cobblesafari.dungeon.hyperspace.obstacle;

import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonParser;

import teltero.cobblesafari.CobbleSafari;

import net.fabricmc.loader.api.FabricLoader;

/** {"enabled": false} in config/cobblesafari/shard_clusters.json hides clusters. */
public final class ShardClusterSettings {
    private static long stamp = -1;
    private static boolean enabled;

    private ShardClusterSettings() {
    }

    public static boolean clientEnabled() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("cobblesafari/shard_clusters.json");
        // lastModified is 0 for a missing file, which leaves the flag at true.
        long modified = file.toFile().lastModified();
        if (modified != stamp) {
            stamp = modified;
            enabled = true;
            if (modified != 0) {
                try {
                    // A missing key or malformed JSON throws; the error is logged and the flag
                    // stays true. The stamp is already updated, so the file is not read again
                    // until it changes.
                    enabled = JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("enabled").getAsBoolean();
                } catch (Exception e) {
                    CobbleSafari.LOGGER.warn("Could not read {}", file, e);
                }
            }
        }
        return enabled;
    }
}
