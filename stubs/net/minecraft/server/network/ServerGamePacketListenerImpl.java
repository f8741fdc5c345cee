// Stand-in for Minecraft 1.21.1: a player's play connection on the server.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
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

    /** The stand-in client plays and stops the sounds sent to its own player. */
    public void send(Packet<?> packet) {
        sent.add(packet);
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || !client.player.getUUID().equals(player.getUUID())) {
            return;
        }
        if (packet instanceof ClientboundSoundPacket sound) {
            client.getSoundManager().play(new SimpleSoundInstance(sound.sound().value(), sound.source(), sound.pitch(), sound.volume()));
        } else if (packet instanceof ClientboundStopSoundPacket stop) {
            client.getSoundManager().stop(stop.name(), stop.source());
        }
    }
}
