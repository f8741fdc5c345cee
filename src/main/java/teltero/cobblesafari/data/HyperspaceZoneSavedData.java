/*
 * Persists each sub-dungeon's HyperspaceZone in the overworld's saved data, keyed by instance id.
 * Each zone becomes a compound named by the UUID's text. The compound holds the star rank and the
 * two lists, each flattened into a comma-joined string. Load parses each key back to a UUID and
 * splits the strings back into lists.
 */
package teltero.cobblesafari.data;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import teltero.cobblesafari.dungeon.hyperspace.HyperspaceZone;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** The hyperspace zone of each sub-dungeon instance, saved with the world (names joined by commas). */
public class HyperspaceZoneSavedData extends SavedData {
    private static final Factory<HyperspaceZoneSavedData> FACTORY =
            new Factory<>(HyperspaceZoneSavedData::new, HyperspaceZoneSavedData::load, null);
    private final Map<UUID, HyperspaceZone> zones = new LinkedHashMap<>();

    public static HyperspaceZoneSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, "cobblesafari_hyperspace_zones");
    }

    public HyperspaceZone get(UUID instanceId) {
        return zones.get(instanceId);
    }

    public void put(UUID instanceId, HyperspaceZone zone) {
        zones.put(instanceId, zone);
        // Marks the data for the next world save; a repeated id overwrites the earlier zone.
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        zones.forEach((id, zone) -> {
            CompoundTag z = new CompoundTag();
            z.putInt("star", zone.star());
            z.putString("types", String.join(",", zone.types()));
            z.putString("species", String.join(",", zone.targetSpecies()));
            tag.put(id.toString(), z);
        });
        return tag;
    }

    /**
     * An empty string gives an empty list rather than a one-element list holding "". For example,
     * "Water,Fire" gives [Water, Fire]. The result is immutable.
     */
    static List<String> split(String joined) {
        return joined.isEmpty() ? List.of() : List.of(joined.split(","));
    }

    private static HyperspaceZoneSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        HyperspaceZoneSavedData data = new HyperspaceZoneSavedData();
        // Every top-level key is read as a zone, so the tag must hold nothing but the UUID-named
        // compounds written by save.
        for (String id : tag.getAllKeys()) {
            CompoundTag z = tag.getCompound(id);
            data.zones.put(UUID.fromString(id), new HyperspaceZone(z.getInt("star"), split(z.getString("types")),
                    split(z.getString("species"))));
        }
        return data;
    }
}
