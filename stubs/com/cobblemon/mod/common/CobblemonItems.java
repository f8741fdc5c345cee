// Stand-in for Cobblemon: the items of its that the mod's shipped data names, registered when
// Cobblemon starts.
package com.cobblemon.mod.common;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class CobblemonItems {
    static {
        // Only these five items exist here; Cobblemon registers many more.
        for (String name : List.of("poke_ball", "great_ball", "ultra_ball", "potion", "rare_candy")) {
            Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("cobblemon", name),
                    new Item(new Item.Properties()));
        }
    }

    private CobblemonItems() {
    }

    /** Cobblemon's start: loading the class registers its items. */
    public static void register() {
    }
}
