/*
 * Immutable data built by the objectives loader; each pool entry says how its task is picked and
 * whether it needs a dungeon instance to resolve.
 */
package teltero.cobblesafari.objectives;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** A dimension's objectives: per dungeon instance or not, the task pool, the final reward items. */
public record DimensionalObjectivesDefinition(boolean isInstanced, List<TaskPoolEntry> tasks,
        List<ResourceLocation> finalRewards) {

    /** allowedSpecies may hold "instance" or "random"; allowedTypes are type indices; taskReward an item id. */
    public record TaskPoolEntry(TaskType type, int weight, int countMin, int countMax, List<String> allowedSpecies,
            List<Integer> allowedTypes, boolean typesFromInstance, ResourceLocation taskReward) {

        public boolean needsInstanceContext() {
            // && binds tighter than ||, so this is true for a species task that lists "instance"
            // in any letter case, or for a type task that takes its types from the instance and
            // lists none itself.
            return type.usesSpecies() && allowedSpecies.stream().anyMatch("instance"::equalsIgnoreCase)
                    || type.usesType() && typesFromInstance && allowedTypes.isEmpty();
        }
    }
}
