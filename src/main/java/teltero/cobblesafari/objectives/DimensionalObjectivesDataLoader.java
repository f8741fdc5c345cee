package teltero.cobblesafari.objectives;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.objectives.DimensionalObjectivesDefinition.TaskPoolEntry;

import net.minecraft.resources.ResourceLocation;

/** Reads data/cobblesafari/dimensional_objectives.json: an object of definitions keyed by dimension id. */
public final class DimensionalObjectivesDataLoader {
    private static final String FILE = "data/cobblesafari/dimensional_objectives.json";
    /** Pokémon types in index order. */
    private static final List<String> TYPES = List.of("normal", "fire", "water", "grass", "electric", "ice",
            "fighting", "poison", "ground", "flying", "psychic", "bug", "rock", "ghost", "dragon", "dark", "steel",
            "fairy");

    private DimensionalObjectivesDataLoader() {
    }

    /** A type name's index, -1 when unknown. */
    public static int typeIndexFromName(String name) {
        return TYPES.indexOf(name.trim().toLowerCase(Locale.ROOT));
    }

    /** Loads the mod's definitions (at server start). */
    public static void loadDefaults() {
        try (Reader reader = new InputStreamReader(
                DimensionalObjectivesDataLoader.class.getClassLoader().getResourceAsStream(FILE), StandardCharsets.UTF_8)) {
            load(reader);
        } catch (Exception e) {
            CobbleSafari.LOGGER.error("Could not read {}", FILE, e);
        }
    }

    public static void load(Reader reader) {
        for (Map.Entry<String, JsonElement> def : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
            JsonObject json = def.getValue().getAsJsonObject();
            List<TaskPoolEntry> tasks = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray("tasks")) {
                JsonObject task = element.getAsJsonObject();
                TaskType type = TaskType.byId(task.get("type").getAsString());
                if (type == null) {
                    CobbleSafari.LOGGER.warn("Unknown objective task type {} in {}", task.get("type"), def.getKey());
                    continue;
                }
                List<Integer> types = new ArrayList<>();
                strings(task, "types").forEach(t -> types.add(typeIndexFromName(t)));
                tasks.add(new TaskPoolEntry(type, integer(task, "weight", 1), integer(task, "countMin", 1),
                        integer(task, "countMax", integer(task, "countMin", 1)), strings(task, "species"), types,
                        task.has("typesFromInstance") && task.get("typesFromInstance").getAsBoolean(),
                        task.has("reward") ? ResourceLocation.parse(task.get("reward").getAsString()) : null));
            }
            List<ResourceLocation> finalRewards = new ArrayList<>();
            strings(json, "finalRewards").forEach(r -> finalRewards.add(ResourceLocation.parse(r)));
            DimensionalObjectivesRegistry.put(ResourceLocation.parse(def.getKey()), new DimensionalObjectivesDefinition(
                    json.has("instanced") && json.get("instanced").getAsBoolean(), tasks, finalRewards));
        }
    }

    private static int integer(JsonObject json, String key, int fallback) {
        return json.has(key) ? json.get(key).getAsInt() : fallback;
    }

    private static List<String> strings(JsonObject json, String key) {
        List<String> out = new ArrayList<>();
        JsonArray array = json.getAsJsonArray(key);
        if (array != null) {
            array.forEach(e -> out.add(e.getAsString()));
        }
        return out;
    }
}
