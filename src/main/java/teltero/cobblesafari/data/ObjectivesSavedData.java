/*
 * Persists objective assignments per player, plus the epoch day of the last daily reset, in the
 * overworld's saved data. Assignments sit in a two-level map, first by player UUID and then by
 * assignment key, so a player holds at most one assignment per key and put replaces any earlier
 * one. Every change calls setDirty. Save flattens the map into one list whose entries carry their
 * player's UUID, and load regroups that list through put.
 */
package teltero.cobblesafari.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import teltero.cobblesafari.objectives.ObjectiveAssignment;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** Each player's assignments by key, and the day of the last daily reset. */
public class ObjectivesSavedData extends SavedData {
    private static final Factory<ObjectivesSavedData> FACTORY =
            new Factory<>(ObjectivesSavedData::new, ObjectivesSavedData::load, null);
    /**
     * Both levels keep insertion order, so saves and the lists from all() follow the order in
     * which players and keys were first added.
     */
    private final Map<UUID, Map<String, ObjectiveAssignment>> byPlayer = new LinkedHashMap<>();
    private long lastDailyResetEpochDay = -1;

    public record PlayerAssignment(UUID player, ObjectiveAssignment assignment) {
    }

    public static ObjectivesSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, "cobblesafari_objectives");
    }

    public ObjectiveAssignment get(UUID player, String key) {
        // Returns null when either the player or the key is absent.
        return byPlayer.getOrDefault(player, Map.of()).get(key);
    }

    public void put(UUID player, ObjectiveAssignment assignment) {
        byPlayer.computeIfAbsent(player, p -> new LinkedHashMap<>()).put(assignment.key(), assignment);
        setDirty();
    }

    public void remove(UUID player, String key) {
        Map<String, ObjectiveAssignment> own = byPlayer.get(player);
        // Only an actual removal marks the data dirty.
        if (own != null && own.remove(key) != null) {
            setDirty();
        }
    }

    public void removeKeyForAll(String key) {
        // Only the inner maps change here, so iterating the outer key set is safe from
        // modification. A player left with no assignments keeps an empty map.
        byPlayer.keySet().forEach(player -> remove(player, key));
    }

    public Collection<ObjectiveAssignment> getForPlayer(UUID player) {
        // Returns the live values view, not a copy, so it changes with later put or remove calls.
        return byPlayer.getOrDefault(player, Map.of()).values();
    }

    /** A copy, so the caller may remove while going through it. */
    public List<PlayerAssignment> getNonInstancedAssignments() {
        return all(true);
    }

    /**
     * With true, keeps only assignments whose instanceId is null. With false, returns every
     * assignment, which is what save uses.
     */
    private List<PlayerAssignment> all(boolean nonInstancedOnly) {
        List<PlayerAssignment> out = new ArrayList<>();
        byPlayer.forEach((player, own) -> own.values().stream().filter(a -> !nonInstancedOnly || a.instanceId() == null)
                .forEach(a -> out.add(new PlayerAssignment(player, a))));
        return out;
    }

    /** Negative until the daily scheduler first runs. */
    public long getLastDailyResetEpochDay() {
        return lastDailyResetEpochDay;
    }

    public void setLastDailyResetEpochDay(long day) {
        lastDailyResetEpochDay = day;
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Written on every save, so a tag produced by save always holds this key for load.
        tag.putLong("lastDailyReset", lastDailyResetEpochDay);
        ListTag list = new ListTag();
        for (PlayerAssignment pa : all(false)) {
            CompoundTag a = pa.assignment().save();
            a.putUUID("player", pa.player());
            list.add(a);
        }
        tag.put("assignments", list);
        return tag;
    }

    private static ObjectivesSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        ObjectivesSavedData data = new ObjectivesSavedData();
        data.lastDailyResetEpochDay = tag.getLong("lastDailyReset");
        ListTag list = tag.getList("assignments", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            // Loading through put also marks the fresh data dirty.
            data.put(list.getCompound(i).getUUID("player"), ObjectiveAssignment.load(list.getCompound(i)));
        }
        return data;
    }
}
