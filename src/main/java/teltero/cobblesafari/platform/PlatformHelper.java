/*
 * Declares the loader-specific payload sending that the common code uses, one method per
 * direction; Services picks the implementation.
 */
package teltero.cobblesafari.platform;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** What the mod asks of its loader. */
public interface PlatformHelper {
    void sendPayloadToPlayer(ServerPlayer player, CustomPacketPayload payload);

    void sendPayloadToServer(CustomPacketPayload payload);
}
