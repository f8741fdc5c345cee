/*
 * Holds one dungeon's id and sub-dungeon flag, filled by Gson from the shipped list; fields absent
 * there stay null or false.
 */
package teltero.cobblesafari.dungeon;

/** One dungeon of the shipped list, data/cobblesafari/dungeons.json. */
public final class DungeonConfig {
    private String id;
    /** Sub-dungeons are reached only through the warp ride's hand-off, never through a portal. */
    private boolean subDungeon;

    public String getId() {
        return id;
    }

    public boolean isSubDungeon() {
        return subDungeon;
    }
}
