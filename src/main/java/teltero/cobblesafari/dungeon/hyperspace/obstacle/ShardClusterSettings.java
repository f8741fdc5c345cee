package teltero.cobblesafari.dungeon.hyperspace.obstacle;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonParser;

import teltero.cobblesafari.CobbleSafari;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The client's shard cluster setting: {"enabled": true|false} in config/cobblesafari/shard_clusters.json,
 * read again when the file changes; without a readable file clusters are shown.
 */
public final class ShardClusterSettings {
    private static final boolean DEFAULT_ENABLED = true;
    private static long loadedStamp = Long.MIN_VALUE;
    private static boolean enabled = DEFAULT_ENABLED;

    private ShardClusterSettings() {
    }

    public static synchronized boolean clientEnabled() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("cobblesafari/shard_clusters.json");
        long stamp = file.toFile().lastModified();
        if (stamp != loadedStamp) {
            loadedStamp = stamp;
            enabled = DEFAULT_ENABLED;
            if (stamp != 0L) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    enabled = JsonParser.parseReader(reader).getAsJsonObject().get("enabled").getAsBoolean();
                } catch (Exception e) {
                    CobbleSafari.LOGGER.warn("Could not read {}, using the default", file, e);
                }
            }
        }
        return enabled;
    }
}
