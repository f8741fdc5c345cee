/*
 * Reads the shipped dungeon list from the classpath once, when the class is first used, into a map
 * that keeps file order. load parses the same file into any entry type, and PortalSpawnConfig uses
 * it to read the enable flags from that same file.
 */
package teltero.cobblesafari.dungeon;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;

import org.jetbrains.annotations.Nullable;

/** The mod's dungeons, read once from the list it ships. */
public final class DungeonDimensions {
    private static final String FILE = "/data/cobblesafari/dungeons.json";
    private static final Map<String, DungeonConfig> BY_ID = new LinkedHashMap<>();

    static {
        for (DungeonConfig config : load(DungeonConfig[].class)) {
            // A repeated id keeps the later entry, but in the position of the first one.
            BY_ID.put(config.getId(), config);
        }
    }

    private DungeonDimensions() {
    }

    /** The shipped list read as the given entry type. */
    static <T> T[] load(Class<T[]> type) {
        // Opens a fresh stream on each call; an IOException is rethrown unchecked, so a failed
        // read surfaces as a runtime exception.
        try (Reader reader = new InputStreamReader(DungeonDimensions.class.getResourceAsStream(FILE), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Nullable
    public static DungeonConfig getDungeonById(String id) {
        return BY_ID.get(id);
    }

    public static Collection<DungeonConfig> getAll() {
        return BY_ID.values();
    }
}
