/*
 * Three modes. The constants' order is what saved spawners and the config payload carry, so
 * reordering them changes what existing data loads as.
 */
package teltero.cobblesafari.block.dungeon;

/** How a Portal Spawner decides when its portal opens. Saved by ordinal. */
public enum PortalSpawnerMode {
    INTERVAL,
    RANDOM_INTERVAL,
    REDSTONE;

    /** An unknown ordinal, as a saved spawner may carry, loads as INTERVAL. */
    public static PortalSpawnerMode byOrdinal(int ordinal) {
        PortalSpawnerMode[] modes = values();
        return ordinal >= 0 && ordinal < modes.length ? modes[ordinal] : INTERVAL;
    }
}
