/*
 * Creates and registers the mod's items: the Rotom Phone with its own item class and four plain
 * Recon armor pieces, none of them stackable. They register during class initialization, which
 * ModBlocks also triggers when it registers its block items through this class.
 */
package teltero.cobblesafari.init;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.rotomphone.RotomPhoneItem;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ModItems {
    public static final Item ROTOM_PHONE = register("rotom_phone", new RotomPhoneItem(new Item.Properties().stacksTo(1)));
    public static final Item RECON_HELMET = register("recon_helmet", new Item(new Item.Properties().stacksTo(1)));
    public static final Item RECON_CHESTPLATE = register("recon_chestplate", new Item(new Item.Properties().stacksTo(1)));
    public static final Item RECON_LEGGINGS = register("recon_leggings", new Item(new Item.Properties().stacksTo(1)));
    public static final Item RECON_BOOTS = register("recon_boots", new Item(new Item.Properties().stacksTo(1)));

    private ModItems() {
    }

    /**
     * Package-private so ModBlocks can register block items in this namespace; returns the item it
     * was given.
     */
    static <T extends Item> T register(String name, T item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath(CobbleSafari.MOD_ID, name), item);
    }

    /** Loading the class registers its items. */
    public static void register() {
    }
}
