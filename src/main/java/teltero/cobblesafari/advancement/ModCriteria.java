/*
 * Defines four counting advancement triggers, registered under the mod's namespace while the class
 * loads. Firing a trigger with a value passes every listening criterion whose min is at most that
 * value; a call without a value counts as 1.
 */
package teltero.cobblesafari.advancement;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Advancement triggers: a criterion passes once the value reaches its min. */
public final class ModCriteria {
    public static final CountTrigger OBJECTIVES_COMPLETED = register("objectives_completed");
    public static final CountTrigger DISTORTION_DEFEAT = register("distortion_defeat");
    public static final CountTrigger WILD_ZONE_ENTERED = register("wild_zone_entered");
    public static final CountTrigger WARP_RIDE_DISTANCE = register("warp_ride_distance");

    private ModCriteria() {
    }

    private static CountTrigger register(String name) {
        return Registry.register(BuiltInRegistries.TRIGGER_TYPES,
                ResourceLocation.fromNamespaceAndPath(CobbleSafari.MOD_ID, name), new CountTrigger());
    }

    /**
     * Has no body: calling it loads the class, and the static field initialisers above then
     * register the four triggers.
     */
    public static void register() {
    }

    public static final class CountTrigger extends SimpleCriterionTrigger<CountTrigger.Instance> {
        public void trigger(ServerPlayer player) {
            trigger(player, 1);
        }

        public void trigger(ServerPlayer player, int value) {
            // Example: trigger(player, 3) passes instances with min 1, 2 or 3, but not one with
            // min 4.
            trigger(player, instance -> value >= instance.min());
        }

        public record Instance(int min) {
        }
    }
}
