/*
 * Loads one JSON settings file from the mod's folder in the Fabric config directory into a given
 * type, and falls back to a defaults object the caller supplies.
 */
package teltero.cobblesafari.config;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;

import teltero.cobblesafari.CobbleSafari;

import net.fabricmc.loader.api.FabricLoader;

/** Reads config/cobblesafari/NAME with gson; the defaults stand when the file is missing or unreadable. */
final class ConfigFiles {
    private ConfigFiles() {
    }

    static <T> T read(String name, Class<T> type, T defaults) {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("cobblesafari/" + name);
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                // Gson returns null for an empty file, which also leads to the defaults; a read or
                // parse failure is logged and leads there too.
                T read = new Gson().fromJson(reader, type);
                if (read != null) {
                    return read;
                }
            } catch (Exception e) {
                CobbleSafari.LOGGER.error("Could not read {}, using the defaults", file, e);
            }
        }
        return defaults;
    }
}
