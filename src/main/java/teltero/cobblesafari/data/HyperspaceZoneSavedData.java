package teltero.cobblesafari.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import teltero.cobblesafari.dungeon.hyperspace.HyperspaceZone;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** The hyperspace zone of each sub-dungeon instance, saved with the world. */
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
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        zones.forEach((id, zone) -> {
            CompoundTag z = new CompoundTag();
            z.putInt("star", zone.star());
            z.put("types", strings(zone.types()));
            z.put("species", strings(zone.targetSpecies()));
            tag.put(id.toString(), z);
        });
        return tag;
    }

    private static ListTag strings(List<String> values) {
        ListTag list = new ListTag();
        values.forEach(v -> list.add(StringTag.valueOf(v)));
        return list;
    }

    private static List<String> strings(ListTag list) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            values.add(list.getString(i));
        }
        return values;
    }

    private static HyperspaceZoneSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        HyperspaceZoneSavedData data = new HyperspaceZoneSavedData();
        for (String id : tag.getAllKeys()) {
            CompoundTag z = tag.getCompound(id);
            data.zones.put(UUID.fromString(id), new HyperspaceZone(z.getInt("star"),
                    strings(z.getList("types", Tag.TAG_STRING)), strings(z.getList("species", Tag.TAG_STRING))));
        }
        return data;
    }
}
