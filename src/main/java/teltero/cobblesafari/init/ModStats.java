/*
 * Registers the mod's custom statistics and gives server code small helpers to raise them. Each
 * stat is an id registered in the custom stat registry under itself, and the vanilla stat system
 * then counts it for each player.
 */
package teltero.cobblesafari.init;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;

public final class ModStats {
    public static final ResourceLocation DIMENSIONAL_TASKS_COMPLETED = register("dimensional_tasks_completed");
    public static final ResourceLocation DISTORTION_POKEMON_DEFEATED = register("distortion_pokemon_defeated");
    public static final ResourceLocation WARP_RIDE_DISTANCE = register("warp_ride_distance");

    private ModStats() {
    }

    private static ResourceLocation register(String name) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(CobbleSafari.MOD_ID, name);
        return Registry.register(BuiltInRegistries.CUSTOM_STAT, id, id);
    }

    public static void register() {
    }

    /**
     * Raises the stat by one.
     */
    public static void award(ServerPlayer player, ResourceLocation stat) {
        player.awardStat(stat);
    }

    /** Adds to the stat and returns its new total. */
    public static int addAndGet(ServerPlayer player, ResourceLocation stat, int amount) {
        player.awardStat(stat, amount);
        return player.getStats().getValue(Stats.CUSTOM.get(stat));
    }
}
