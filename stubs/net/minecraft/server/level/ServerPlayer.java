// Stand-in for Minecraft 1.21.1: a connected player on the server.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public boolean setGameMode(GameType gameMode) {
        boolean changed = super.gameMode != gameMode;
        super.gameMode = gameMode;
        if (isClientPlayer()) {
            Minecraft.getInstance().player.setLocalMode(gameMode);
        }
        return changed;
    }

    /** The stand-in client plays this player. */
    public boolean isClientPlayer() {
        Minecraft client = Minecraft.getInstance();
        return client.player != null && client.player.getUUID().equals(getUUID());
    }

    /** A sound to this player alone; the stand-in client plays it when it is this player. */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (isClientPlayer()) {
            Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound, source, pitch, volume));
        }
    }

    /**
     * Only moves the player, where the game also sends position and dimension-change packets.
     */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        setLevel(level);
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }
}
