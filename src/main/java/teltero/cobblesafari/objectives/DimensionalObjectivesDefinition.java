package teltero.cobblesafari.objectives;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * A dimension's objectives: whether they are kept per dungeon instance, the task pool, and the
 * items given once all three rolled tasks are done.
 */
public record DimensionalObjectivesDefinition(boolean isInstanciated, List<TaskPoolEntry> tasks,
        List<ResourceLocation> finalRewards) {

    /**
     * One pool entry. allowedSpecies may hold "instance" (the zone's target species) or "random";
     * allowedTypes are type indices; taskReward is an item id or null.
     */
    public record TaskPoolEntry(TaskType type, int weight, int countMin, int countMax, List<String> allowedSpecies,
            List<Integer> allowedTypes, boolean typesFromInstance, ResourceLocation taskReward) {

        /** True when the entry can only be rolled with a hyperspace zone to draw from. */
        public boolean needsInstanceContext() {
            return type.usesSpecies() && allowedSpecies.stream().anyMatch("instance"::equalsIgnoreCase)
                    || type.usesType() && typesFromInstance && allowedTypes.isEmpty();
        }
    }
}
