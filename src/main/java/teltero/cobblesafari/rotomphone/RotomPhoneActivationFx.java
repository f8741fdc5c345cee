/*
 * Server-side activation effect for the Rotom phone: it finds the player's phone, sends that stack
 * to the player's client in an activation payload, then plays a Rotom cry at the player's
 * position.
 */
package teltero.cobblesafari.rotomphone;

import teltero.cobblesafari.init.ModItems;
import teltero.cobblesafari.network.ModNetworking;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

public final class RotomPhoneActivationFx {

    /**
     * Sound id taken from the cobblemon namespace; a variable-range event lets audible distance
     * scale with volume.
     */
    private static final SoundEvent ROTOM_CRY = SoundEvent.createVariableRangeEvent(
            ResourceLocation.fromNamespaceAndPath("cobblemon", "pokemon.rotom.cry"));

    private RotomPhoneActivationFx() {
    }

    public static void trigger(ServerPlayer player) {
        ItemStack device = RotomPhoneEquipped.findPhoneForHandOrAccessory(player);
        // With no phone found, a fresh default phone stack is sent; otherwise a copy is sent so
        // the live stack is never handed to the payload.
        ModNetworking.sendRotomPhoneActivation(player, device.isEmpty() ? new ItemStack(ModItems.ROTOM_PHONE) : device.copy());
        // A null source player means the sound is broadcast to every nearby player, including this
        // one.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                ROTOM_CRY, SoundSource.PLAYERS, 1f, 1f);
    }
}
