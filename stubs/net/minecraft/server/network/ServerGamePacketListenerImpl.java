// Stand-in for Minecraft 1.21.1: a player's play connection on the server.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** Vanilla packets sent to the player, in order. */
    public final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** The stand-in client stops the sounds its own player is told to stop. */
    public void send(Packet<?> packet) {
        sent.add(packet);
        if (packet instanceof ClientboundStopSoundPacket stop && player.isClientPlayer()) {
            Minecraft.getInstance().getSoundManager().stop(stop.name(), stop.source());
        }
    }
}
