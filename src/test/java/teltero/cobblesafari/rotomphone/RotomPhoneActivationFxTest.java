/*
 * Checks the Rotom phone effect: RotomPhoneActivationFx.trigger adds a phone stack to the client
 * renderer's item activation list and plays the Rotom cry in the player's level.
 * RotomPhoneEquipped.findPhoneForHandOrAccessory looks for the phone first in the main hand, then
 * the off hand, then equipped accessories. Each test joins its own player on a new server, but the
 * client Minecraft instance and its activation list are shared, so assertions read only the newest
 * entry or compare against a size captured beforehand.
 */
package teltero.cobblesafari.rotomphone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import example.StandInHost;
import io.wispforest.accessories.api.AccessoriesCapability;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import teltero.cobblesafari.init.ModItems;

class RotomPhoneActivationFxTest {
    @BeforeAll
    static void start() {
        StandInHost.start();
    }

    @Test
    void triggerShowsTheHeldPhoneOnTheClientAndPlaysTheCry() {
        ServerPlayer player = StandInHost.join(new MinecraftServer(), "Rider");
        ItemStack held = new ItemStack(ModItems.ROTOM_PHONE);
        player.setItemInHand(InteractionHand.OFF_HAND, held);
        List<ItemStack> shown = Minecraft.getInstance().gameRenderer.itemActivations;
        // The size is taken before the trigger because the activation list is shared with other
        // tests.
        int before = shown.size();

        RotomPhoneActivationFx.trigger(player);

        assertEquals(before + 1, shown.size());
        ItemStack received = shown.getLast();
        assertTrue(received.is(ModItems.ROTOM_PHONE));
        // The client gets a copy, not the held stack itself.
        assertNotSame(held, received);
        Level.PlayedSound cry = player.level().playedSounds.getLast();
        assertEquals("cobblemon:pokemon.rotom.cry", cry.sound().getLocation().toString());
        // A null except means no player is left out of the cry, the rider included.
        assertEquals(null, cry.except());
    }

    @Test
    void withNoPhoneAFreshOneIsShown() {
        ServerPlayer player = StandInHost.join(new MinecraftServer(), "Empty");
        // The player holds nothing, so a new one-item phone stack is shown.
        RotomPhoneActivationFx.trigger(player);
        ItemStack received = Minecraft.getInstance().gameRenderer.itemActivations.getLast();
        assertTrue(received.is(ModItems.ROTOM_PHONE));
        assertEquals(1, received.getCount());
    }

    @Test
    void phoneIsLookedForInMainHandThenOffhandThenAccessories() {
        ServerPlayer player = StandInHost.join(new MinecraftServer(), "Finder");
        ItemStack worn = new ItemStack(ModItems.ROTOM_PHONE);
        // Each later placement must take priority over the one before it: accessory, then off
        // hand, then main hand.
        AccessoriesCapability.get(player).equipped.add(worn);
        assertSame(worn, RotomPhoneEquipped.findPhoneForHandOrAccessory(player));
        ItemStack off = new ItemStack(ModItems.ROTOM_PHONE);
        player.setItemInHand(InteractionHand.OFF_HAND, off);
        assertSame(off, RotomPhoneEquipped.findPhoneForHandOrAccessory(player));
        ItemStack main = new ItemStack(ModItems.ROTOM_PHONE);
        player.setItemInHand(InteractionHand.MAIN_HAND, main);
        assertSame(main, RotomPhoneEquipped.findPhoneForHandOrAccessory(player));
    }
}
