/*
 * Turns the bundled objectives JSON into definitions in DimensionalObjectivesRegistry, and maps
 * type names to the indices those definitions use. load parses a map from dimension id to
 * definition and converts every task into a pool entry, dropping tasks whose type is unknown. It
 * then stores the result for each dimension. loadDefaults feeds it the file from the classpath.
 */
package teltero.cobblesafari.objectives;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.objectives.DimensionalObjectivesDefinition.TaskPoolEntry;

import net.minecraft.resources.ResourceLocation;

/** Reads data/cobblesafari/dimensional_objectives.json: definitions keyed by dimension id. */
public final class DimensionalObjectivesDataLoader {
    private static final String FILE = "data/cobblesafari/dimensional_objectives.json";
    /** Pokémon types in index order. */
    private static final List<String> TYPES = List.of("normal", "fire", "water", "grass", "electric", "ice",
            "fighting", "poison", "ground", "flying", "psychic", "bug", "rock", "ghost", "dragon", "dark", "steel",
            "fairy");

    private record TaskJson(String type, int weight, int countMin, int countMax, List<String> species,
            List<String> types, boolean typesFromInstance, String reward) {
    }

    private record DefinitionJson(boolean instanced, List<TaskJson> tasks, List<String> finalRewards) {
    }

    private DimensionalObjectivesDataLoader() {
    }

    /** A type name's index, -1 when unknown. */
    public static int typeIndexFromName(String name) {
        // Lowercases with the root locale first, so "Fire" and "FIRE" both give 1.
        return TYPES.indexOf(name.toLowerCase(Locale.ROOT));
    }

    /**
     * An index outside 0..17, including the -1 returned for an unknown name, makes List.get throw.
     */
    public static String typeName(int index) {
        return TYPES.get(index);
    }

    public static void loadDefaults() {
        // A missing resource, malformed JSON or an invalid id all land in the catch and are only
        // logged; dimensions stored before the failure keep their definitions.
        try (Reader reader = new InputStreamReader(
                DimensionalObjectivesDataLoader.class.getClassLoader().getResourceAsStream(FILE), StandardCharsets.UTF_8)) {
            load(reader);
        } catch (Exception e) {
            CobbleSafari.LOGGER.error("Could not read {}", FILE, e);
        }
    }

    public static void load(Reader reader) {
        Map<String, DefinitionJson> all = new Gson().fromJson(reader, new TypeToken<Map<String, DefinitionJson>>() {
        }.getType());
        // Each dimension's definition replaces any earlier one under the same id; dimensions
        // absent from this input keep what they had.
        all.forEach((dim, def) -> {
            List<TaskPoolEntry> tasks = new ArrayList<>();
            for (TaskJson t : def.tasks()) {
                TaskType type = TaskType.byId(t.type());
                if (type == null) {
                    CobbleSafari.LOGGER.warn("Unknown objective task type {} in {}", t.type(), dim);
                    continue;
                }
                // Type names go through typeIndexFromName, and unknown ones stay in the list as
                // -1, so ["Fire", "Foo"] becomes [1, -1]; a missing reward becomes null rather
                // than an id.
                tasks.add(new TaskPoolEntry(type, t.weight(), t.countMin(), t.countMax(), orEmpty(t.species()),
                        orEmpty(t.types()).stream().map(DimensionalObjectivesDataLoader::typeIndexFromName).toList(),
                        t.typesFromInstance(), t.reward() == null ? null : ResourceLocation.parse(t.reward())));
            }
            DimensionalObjectivesRegistry.put(ResourceLocation.parse(dim), new DimensionalObjectivesDefinition(
                    def.instanced(), tasks, orEmpty(def.finalRewards()).stream().map(ResourceLocation::parse).toList()));
        });
    }

    /**
     * Lets species, types and final rewards be left out of the JSON.
     */
    private static List<String> orEmpty(List<String> list) {
        return list == null ? List.of() : list;
    }
}
