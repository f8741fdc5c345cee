package teltero.cobblesafari.init;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ModItems {
    public static final Item ROTOM_PHONE = register("rotom_phone", new Item(new Item.Properties().stacksTo(1)));

    private ModItems() {
    }

    static <T extends Item> T register(String name, T item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath(CobbleSafari.MOD_ID, name), item);
    }

    /** Loading the class registers its items. */
    public static void register() {
    }
}
