/*
 * Record payload that carries one item stack; the Rotom phone activation effect sends it to a
 * player.
 */
package teltero.cobblesafari.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record RotomPhoneActivationPayload(ItemStack device) implements CustomPacketPayload {
    /**
     * Registered payload id under the cobblesafari namespace; type() returns this same instance.
     */
    public static final Type<RotomPhoneActivationPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("cobblesafari", "rotomphone_activation"));

    /**
     * Encodes only the device stack with ItemStack.STREAM_CODEC and rebuilds the record through
     * its constructor; the registry-aware buffer is what the item stack codec requires.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RotomPhoneActivationPayload> STREAM_CODEC = StreamCodec.composite(
            ItemStack.STREAM_CODEC,
            RotomPhoneActivationPayload::device,
            RotomPhoneActivationPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
