package teltero.cobblesafari.network;

import teltero.cobblesafari.client.effect.ClientRotomPhoneFx;
import teltero.cobblesafari.client.objectives.ClientObjectivesHud;
import teltero.cobblesafari.platform.Services;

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
        PayloadTypeRegistry.playS2C().register(ObjectivesHudSyncPayload.TYPE, ObjectivesHudSyncPayload.STREAM_CODEC);
    }

    public static void registerClientReceivers() {
        ClientPlayNetworking.registerGlobalReceiver(RotomPhoneActivationPayload.TYPE,
                (payload, context) -> ClientRotomPhoneFx.accept(payload.device()));
        ClientPlayNetworking.registerGlobalReceiver(ObjectivesHudSyncPayload.TYPE,
                (payload, context) -> ClientObjectivesHud.current = payload);
    }

    public static void sendRotomPhoneActivation(ServerPlayer player, ItemStack device) {
        Services.PLATFORM.sendPayloadToPlayer(player, new RotomPhoneActivationPayload(device));
    }
}
