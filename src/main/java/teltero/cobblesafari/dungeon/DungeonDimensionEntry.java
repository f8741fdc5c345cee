/*
 * Reads a dungeon's id and enabled flag from the shipped list; when the flag is missing, it stays
 * true.
 */
package teltero.cobblesafari.dungeon;

/** A dungeon's portal entry in data/cobblesafari/dungeons.json: whether portals may open to it. */
public final class DungeonDimensionEntry {
    String id;
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }
}
