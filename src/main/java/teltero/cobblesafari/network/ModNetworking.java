package teltero.cobblesafari.network;

import teltero.cobblesafari.client.effect.ClientRotomPhoneFx;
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
        PayloadTypeRegistry.playS2C().register(OpenPortalSpawnerConfigPayload.TYPE, OpenPortalSpawnerConfigPayload.STREAM_CODEC);
    }

    public static void registerClientReceivers() {
        ClientPlayNetworking.registerGlobalReceiver(RotomPhoneActivationPayload.TYPE,
                (payload, context) -> ClientRotomPhoneFx.accept(payload.device()));
        // The spawner's config screen is not in this source; the client only takes the snapshot.
        ClientPlayNetworking.registerGlobalReceiver(OpenPortalSpawnerConfigPayload.TYPE, (payload, context) -> {
        });
    }

    public static void sendRotomPhoneActivation(ServerPlayer player, ItemStack device) {
        Services.PLATFORM.sendPayloadToPlayer(player, new RotomPhoneActivationPayload(device));
    }
}
