// Stand-in for Minecraft 1.21.1: the one client. connect() stands for a player joining a world:
// the client gets a level and a local player with the server player's id.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final GameRenderer gameRenderer = new GameRenderer();
    public LocalPlayer player;
    public ClientLevel level;
    private MinecraftServer singleplayerServer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public void connect(MinecraftServer server, ServerPlayer serverPlayer) {
        this.singleplayerServer = server;
        this.level = new ClientLevel(serverPlayer.level().dimension());
        this.player = new LocalPlayer(level, serverPlayer.getScoreboardName());
        this.player.setUUID(serverPlayer.getUUID());
        this.player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
    }

    public void disconnect() {
        this.player = null;
        this.level = null;
        this.singleplayerServer = null;
    }
}
