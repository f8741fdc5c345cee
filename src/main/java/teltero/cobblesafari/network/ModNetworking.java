package teltero.cobblesafari.network;

import teltero.cobblesafari.client.effect.ClientRotomPhoneFx;
import teltero.cobblesafari.platform.Services;
import teltero.cobblesafari.warpride.network.WarpRidePayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Every payload type with its codec, the server's receivers, and the client's. */
public final class ModNetworking {
    private ModNetworking() {
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(RotomPhoneActivationPayload.TYPE, RotomPhoneActivationPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(WarpRidePayloads.OpenPayload.TYPE, WarpRidePayloads.OpenPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(WarpRidePayloads.DestinationSyncPayload.TYPE, WarpRidePayloads.DestinationSyncPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(WarpRidePayloads.WavesPayload.TYPE, WarpRidePayloads.WavesPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(WarpRidePayloads.StatePayload.TYPE, WarpRidePayloads.StatePayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(WarpRidePayloads.EventPayload.TYPE, WarpRidePayloads.EventPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(WarpRidePayloads.ReadyPayload.TYPE, WarpRidePayloads.ReadyPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(WarpRidePayloads.InputPayload.TYPE, WarpRidePayloads.InputPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(WarpRidePayloads.ClosePayload.TYPE, WarpRidePayloads.ClosePayload.STREAM_CODEC);
    }

    public static void registerClientReceivers() {
        ClientPlayNetworking.registerGlobalReceiver(RotomPhoneActivationPayload.TYPE,
                (payload, context) -> ClientRotomPhoneFx.accept(payload.device()));
    }

    public static void sendRotomPhoneActivation(ServerPlayer player, ItemStack device) {
        Services.PLATFORM.sendPayloadToPlayer(player, new RotomPhoneActivationPayload(device));
    }
}
