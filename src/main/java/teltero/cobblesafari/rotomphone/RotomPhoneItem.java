/*
 * Defines the Rotom Phone item. Using it on the server tries to open a warp ride through
 * WarpRideManager and, when that succeeds, triggers the phone's activation effect.
 */
package teltero.cobblesafari.rotomphone;

import teltero.cobblesafari.warpride.WarpRideManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Using the phone opens a standalone warp ride, then plays the phone's activation effect. */
public class RotomPhoneItem extends Item {
    public RotomPhoneItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client side and any open that does not return OK fall through to pass, so the effect
        // runs only after a successful open.
        if (player instanceof ServerPlayer rider && WarpRideManager.open(rider, null) == WarpRideManager.OpenResult.OK) {
            RotomPhoneActivationFx.trigger(rider);
            // consume reports the use as handled without taking the item away.
            return InteractionResultHolder.consume(stack);
        }
        return InteractionResultHolder.pass(stack);
    }
}
