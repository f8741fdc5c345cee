// Stand-in for Cobblemon: the items of its that the mod's shipped data names, registered when
// Cobblemon starts.
package com.cobblemon.mod.common;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class CobblemonItems {
    public static final Item POKE_BALL = register("poke_ball");
    public static final Item GREAT_BALL = register("great_ball");
    public static final Item ULTRA_BALL = register("ultra_ball");
    public static final Item POTION = register("potion");
    public static final Item RARE_CANDY = register("rare_candy");

    private CobblemonItems() {
    }

    private static Item register(String name) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("cobblemon", name),
                new Item(new Item.Properties()));
    }

    /** Cobblemon's start: loading the class registers its items. */
    public static void register() {
    }
}
