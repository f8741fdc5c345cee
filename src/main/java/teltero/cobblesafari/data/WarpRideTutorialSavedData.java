/*
 * Remembers, in the overworld's saved data, which player UUIDs have seen the warp ride tutorial.
 * Each UUID is saved as a key with the value true. Load treats every key as seen, whatever its
 * value.
 */
package teltero.cobblesafari.data;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** The players who have seen the warp ride tutorial. */
public class WarpRideTutorialSavedData extends SavedData {
    private static final Factory<WarpRideTutorialSavedData> FACTORY =
            new Factory<>(WarpRideTutorialSavedData::new, WarpRideTutorialSavedData::load, null);
    /**
     * Unordered, so the order of keys in a save is not fixed.
     */
    private final Set<UUID> seen = new HashSet<>();

    public static WarpRideTutorialSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, "cobblesafari_warpride_tutorial");
    }

    public boolean hasSeen(UUID playerId) {
        return seen.contains(playerId);
    }

    public void markSeen(UUID playerId) {
        // Set.add returns false for a repeat, so marking a player twice does not dirty the data.
        if (seen.add(playerId)) {
            setDirty();
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        seen.forEach(id -> tag.putBoolean(id.toString(), true));
        return tag;
    }

    private static WarpRideTutorialSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        WarpRideTutorialSavedData data = new WarpRideTutorialSavedData();
        // UUID.fromString throws on any key that is not a UUID in text form.
        tag.getAllKeys().forEach(id -> data.seen.add(UUID.fromString(id)));
        return data;
    }
}
