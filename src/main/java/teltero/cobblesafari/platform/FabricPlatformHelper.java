/*
 * Sends custom payloads through the Fabric networking API, from the server to one player or from
 * the client to the server, as the PlatformHelper contract asks.
 */
package teltero.cobblesafari.platform;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public class FabricPlatformHelper implements PlatformHelper {
    @Override
    public void sendPayloadToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        ServerPlayNetworking.send(player, payload);
    }

    @Override
    public void sendPayloadToServer(CustomPacketPayload payload) {
        // Goes through the client-side networking API, which needs a client connection.
        ClientPlayNetworking.send(payload);
    }
}
