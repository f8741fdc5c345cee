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

/** Every player's objective assignments by key, and the day of the last daily reset. */
public class ObjectivesSavedData extends SavedData {
    private static final Factory<ObjectivesSavedData> FACTORY =
            new Factory<>(ObjectivesSavedData::new, ObjectivesSavedData::load, null);
    private final Map<UUID, Map<String, ObjectiveAssignment>> byPlayer = new LinkedHashMap<>();
    private long lastDailyResetEpochDay = -1;

    public record PlayerAssignment(UUID player, ObjectiveAssignment assignment) {
    }

    public static ObjectivesSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, "cobblesafari_objectives");
    }

    public ObjectiveAssignment get(UUID player, String key) {
        Map<String, ObjectiveAssignment> own = byPlayer.get(player);
        return own == null ? null : own.get(key);
    }

    public void put(UUID player, ObjectiveAssignment assignment) {
        byPlayer.computeIfAbsent(player, p -> new LinkedHashMap<>()).put(assignment.key(), assignment);
        setDirty();
    }

    public void remove(UUID player, String key) {
        Map<String, ObjectiveAssignment> own = byPlayer.get(player);
        if (own != null && own.remove(key) != null) {
            setDirty();
        }
    }

    public void removeKeyForAll(String key) {
        byPlayer.keySet().forEach(player -> remove(player, key));
    }

    public Collection<ObjectiveAssignment> getForPlayer(UUID player) {
        return byPlayer.getOrDefault(player, Map.of()).values();
    }

    /** A copy, so the caller may remove while going through it. */
    public List<PlayerAssignment> getNonInstancedAssignments() {
        List<PlayerAssignment> out = new ArrayList<>();
        byPlayer.forEach((player, own) -> own.values().stream().filter(a -> a.instanceId() == null)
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
        tag.putLong("lastDailyReset", lastDailyResetEpochDay);
        CompoundTag players = new CompoundTag();
        byPlayer.forEach((player, own) -> {
            ListTag list = new ListTag();
            own.values().forEach(a -> list.add(a.save()));
            players.put(player.toString(), list);
        });
        tag.put("players", players);
        return tag;
    }

    private static ObjectivesSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        ObjectivesSavedData data = new ObjectivesSavedData();
        data.lastDailyResetEpochDay = tag.getLong("lastDailyReset");
        CompoundTag players = tag.getCompound("players");
        for (String player : players.getAllKeys()) {
            ListTag list = players.getList(player, Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                ObjectiveAssignment a = ObjectiveAssignment.load(list.getCompound(i));
                data.byPlayer.computeIfAbsent(UUID.fromString(player), p -> new LinkedHashMap<>()).put(a.key(), a);
            }
        }
        return data;
    }
}
