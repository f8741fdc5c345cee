/*
 * Loads the portal destinations from a JSON resource into an immutable list and answers lookups on
 * it. It supplies random destination picks for portals, the tint pairs synced to clients, and
 * per-type-id lists of Pokémon types and species.
 */
package teltero.cobblesafari.warpride.logic;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import teltero.cobblesafari.CobbleSafari;

/** The portals' destinations (type id, tint, Pokémon types and species), from data/cobblesafari/warpride/destinations.json. */
public final class WarpRideDestinationRegistry {
    private record Destination(int typeId, int rgb, List<String> types, List<String> species) {
    }

    /**
     * load replaces the list as a whole, so readers see either the old list or the new one.
     */
    private static volatile List<Destination> destinations = List.of();

    private WarpRideDestinationRegistry() {
    }

    public static void load() {
        try (Reader reader = new InputStreamReader(WarpRideDestinationRegistry.class.getResourceAsStream(
                "/data/cobblesafari/warpride/destinations.json"), StandardCharsets.UTF_8)) {
            load(reader);
        } catch (IOException | RuntimeException e) {
            // A missing resource or a malformed entry lands here and leaves no destinations
            // loaded.
            CobbleSafari.LOGGER.error("[WarpRide] Could not load the destinations", e);
            destinations = List.of();
        }
    }

    public static void load(Reader reader) {
        List<Destination> loaded = new ArrayList<>();
        // Expects a JSON array of objects with id, color, types and species fields.
        for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
            JsonObject o = element.getAsJsonObject();
            List<String> types = new ArrayList<>();
            o.getAsJsonArray("types").forEach(t -> types.add(t.getAsString()));
            List<String> species = new ArrayList<>();
            // Species names are stored with the cobblemon: namespace added in front.
            o.getAsJsonArray("species").forEach(s -> species.add("cobblemon:" + s.getAsString()));
            loaded.add(new Destination(o.get("id").getAsInt(),
                    Integer.parseInt(o.get("color").getAsString().substring(1), 16), List.copyOf(types), List.copyOf(species)));
        }
        // Published only after every entry has parsed; an exception before this point leaves the
        // previous list in place.
        destinations = List.copyOf(loaded);
    }

    public static boolean isEmpty() {
        return destinations.isEmpty();
    }

    public static List<int[]> tintSyncView() {
        return destinations.stream().map(d -> new int[]{d.typeId(), d.rgb()}).toList();
    }

    /** A portal's destination, drawn evenly. */
    public static int pick(Random random) {
        // Uniform over the entries; with no destinations loaded, nextInt(0) throws
        // IllegalArgumentException.
        return destinations.get(random.nextInt(destinations.size())).typeId();
    }

    public static List<String> types(int typeId) {
        return listOf(typeId, Destination::types);
    }

    public static List<String> species(int typeId) {
        return listOf(typeId, Destination::species);
    }

    /** One list of the destination with that type id; empty when there is none. */
    private static List<String> listOf(int typeId, Function<Destination, List<String>> list) {
        // When type ids repeat, the first matching entry wins.
        return destinations.stream().filter(d -> d.typeId() == typeId).findFirst().map(list).orElse(List.of());
    }
}
