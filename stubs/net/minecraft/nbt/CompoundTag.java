// Stand-in for Minecraft 1.21.1: an NBT compound kept as a map of plain values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Set<String> getAllKeys() {
        return values.keySet();
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    /**
     * Ignores the type, unlike Minecraft, which also requires the stored tag to be of that type.
     */
    public boolean contains(String key, int type) {
        return values.containsKey(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putUUID(String key, UUID value) {
        values.put(key, value);
    }

    public Tag put(String key, Tag value) {
        values.put(key, value);
        return value;
    }

    private <T> T get(String key, Class<T> type, T fallback) {
        Object value = values.get(key);
        // A value of another type gives the fallback, so a long read by getInt is 0; Minecraft
        // converts any number.
        return type.isInstance(value) ? type.cast(value) : fallback;
    }

    public boolean getBoolean(String key) {
        return get(key, Boolean.class, false);
    }

    public int getInt(String key) {
        return get(key, Integer.class, 0);
    }

    public long getLong(String key) {
        return get(key, Long.class, 0L);
    }

    public String getString(String key) {
        return get(key, String.class, "");
    }

    public boolean hasUUID(String key) {
        return values.get(key) instanceof UUID;
    }

    public UUID getUUID(String key) {
        return get(key, UUID.class, null);
    }

    public CompoundTag getCompound(String key) {
        return get(key, CompoundTag.class, new CompoundTag());
    }

    public ListTag getList(String key, int type) {
        return get(key, ListTag.class, new ListTag());
    }

    public Tag get(String key) {
        return get(key, Tag.class, null);
    }

    public CompoundTag copy() {
        // Shallow, unlike Minecraft's deep copy.
        CompoundTag copy = new CompoundTag();
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
