// Stand-in for Minecraft 1.21.1: the saved data of a world. "Disk" is a map of tags that outlives
// the server object, so a new server over the same map loads what the last one saved.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, CompoundTag> disk;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Map<String, CompoundTag> disk) {
        this.disk = disk;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            CompoundTag saved = disk.get(n);
            // Uses empty registries and no data fixing; the game passes its registries and
            // upgrades the tag by the factory's type.
            return saved != null ? factory.deserializer().apply(saved.copy(), HolderLookup.Provider.EMPTY) : factory.constructor().get();
        });
    }

    /** Writes the dirty data to disk. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                disk.put(name, data.save(new CompoundTag(), HolderLookup.Provider.EMPTY));
                data.setDirty(false);
            }
        });
    }
}
