/*
 * Keeps every dungeon instance record in the overworld's saved data, keyed by instance id, and
 * answers which live instance covers a given block. get() returns the one shared object for the
 * server, creating it empty or loading it from NBT. Each change calls setDirty so the game writes
 * it back, and load rebuilds the map from the list that save wrote.
 */
package teltero.cobblesafari.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** Where each dungeon instance lies, saved with the world. */
public class DungeonPositionSavedData extends SavedData {
    private static final Factory<DungeonPositionSavedData> FACTORY =
            new Factory<>(DungeonPositionSavedData::new, DungeonPositionSavedData::load, null);
    /**
     * Insertion order is kept, so position lookups and saves walk the instances in the order they
     * were recorded.
     */
    private final Map<UUID, DungeonInstanceRecord> instances = new LinkedHashMap<>();

    public static DungeonPositionSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, "cobblesafari_dungeon_positions");
    }

    public void recordInstance(DungeonInstanceRecord record) {
        // A record with an existing id replaces the old one in its place.
        instances.put(record.instanceId(), record);
        setDirty();
    }

    public DungeonInstanceRecord getInstance(UUID instanceId) {
        return instances.get(instanceId);
    }

    /**
     * A linear scan that skips records flagged pendingDeletion, so their footprints count as free.
     * It returns the first match in insertion order, or null.
     */
    public DungeonInstanceRecord findInstanceByPosition(String dimensionId, BlockPos pos) {
        for (DungeonInstanceRecord record : instances.values()) {
            if (!record.pendingDeletion() && record.contains(dimensionId, pos)) {
                return record;
            }
        }
        return null;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        instances.values().forEach(r -> list.add(r.save()));
        tag.put("instances", list);
        return tag;
    }

    /**
     * Builds the map directly instead of calling recordInstance, so loading does not mark the data
     * dirty.
     */
    private static DungeonPositionSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        DungeonPositionSavedData data = new DungeonPositionSavedData();
        ListTag list = tag.getList("instances", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            DungeonInstanceRecord record = DungeonInstanceRecord.load(list.getCompound(i));
            data.instances.put(record.instanceId(), record);
        }
        return data;
    }
}
