/*
 * Holds the loaded objective definitions by dimension id; the loader fills it through put, and
 * other code reads it through get.
 */
package teltero.cobblesafari.objectives;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class DimensionalObjectivesRegistry {
    private static final Map<ResourceLocation, DimensionalObjectivesDefinition> DEFINITIONS = new ConcurrentHashMap<>();

    private DimensionalObjectivesRegistry() {
    }

    public static DimensionalObjectivesDefinition get(ResourceLocation dimension) {
        // Null for a dimension with no definition.
        return DEFINITIONS.get(dimension);
    }

    static void put(ResourceLocation dimension, DimensionalObjectivesDefinition definition) {
        DEFINITIONS.put(dimension, definition);
    }
}
