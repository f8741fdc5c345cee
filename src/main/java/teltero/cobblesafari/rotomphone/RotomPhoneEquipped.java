/*
 * Finds the Rotom Phone a server player carries, checking both hands before the equipped slots of
 * the Accessories API.
 */
package teltero.cobblesafari.rotomphone;

import teltero.cobblesafari.init.ModItems;

import io.wispforest.accessories.api.AccessoriesCapability;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class RotomPhoneEquipped {
    private RotomPhoneEquipped() {
    }

    /** The phone in the main hand, else the offhand, else an accessory slot, else EMPTY. */
    public static ItemStack findPhoneForHandOrAccessory(ServerPlayer player) {
        // The main hand wins: with phones in both hands, the main-hand stack is returned.
        if (player.getMainHandItem().is(ModItems.ROTOM_PHONE)) {
            return player.getMainHandItem();
        }
        if (player.getOffhandItem().is(ModItems.ROTOM_PHONE)) {
            return player.getOffhandItem();
        }
        // Reached only when neither hand holds the phone.
        return AccessoriesCapability.get(player).getFirstEquipped(ModItems.ROTOM_PHONE);
    }
}
