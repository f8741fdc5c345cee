/*
 * Registers ribbon ids as custom stats and awards them by chance, telling the player when one is
 * won.
 */
package teltero.cobblesafari.mark;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Ribbons, kept as the player's custom stats (how many of each was won). */
public final class RibbonAwards {
    public static final ResourceLocation RIBBON_ULTRASPACE = register("ribbon_ultraspace");

    private RibbonAwards() {
    }

    private static ResourceLocation register(String name) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(CobbleSafari.MOD_ID, name);
        // The id is registered as its own value, the same way as the other custom stats.
        return Registry.register(BuiltInRegistries.CUSTOM_STAT, id, id);
    }

    /** Loading the class registers its ribbons. */
    public static void register() {
    }

    /** Awards the ribbon with the given chance (0..1). */
    public static void rollRibbon(ServerPlayer player, ResourceLocation ribbon, double chance) {
        // nextDouble falls in [0, 1), so a chance of 0 never awards and 1 always does; with 0.25,
        // a roll of 0.2 wins and 0.3 does not. The message carries the ribbon's full id as its
        // argument.
        if (player.level().getRandom().nextDouble() < chance) {
            player.awardStat(ribbon);
            player.sendSystemMessage(Component.translatable("message.cobblesafari.ribbon", ribbon.toString()));
        }
    }
}
