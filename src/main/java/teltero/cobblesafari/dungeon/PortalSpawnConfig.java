/*
 * Indexes the enabled flags of the shipped dungeon list by dungeon id, built once when the class
 * loads.
 */
package teltero.cobblesafari.dungeon;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/** The enable flags of the shipped dungeon list, by dungeon id. */
public final class PortalSpawnConfig {
    private static final Map<String, DungeonDimensionEntry> ENTRIES = Arrays.stream(
            DungeonDimensions.load(DungeonDimensionEntry[].class)).collect(Collectors.toMap(e -> e.id, e -> e));

    private PortalSpawnConfig() {
    }

    public static Optional<DungeonDimensionEntry> getDimensionConfig(String id) {
        return Optional.ofNullable(ENTRIES.get(id));
    }
}
