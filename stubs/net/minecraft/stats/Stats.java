// Stand-in for Minecraft 1.21.1: the custom statistic type.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public final class Stats {
    public static final StatType CUSTOM = new StatType();

    private Stats() {
    }

    public static final class StatType {
        /**
         * Makes a new Stat on each call, where the game caches one per id.
         */
        public Stat<ResourceLocation> get(ResourceLocation id) {
            return new Stat<>(id);
        }
    }
}
