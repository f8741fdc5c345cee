// Stand-in for Minecraft 1.21.1: a server with levels, players and saved data. tickServer() runs
// one tick as the game loop does: Fabric's start hook, each level, then the end hook.
package net.minecraft.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Map<String, CompoundTag> disk;
    private final DimensionDataStorage dataStorage;
    private int tickCount;

    public MinecraftServer() {
        this(new HashMap<>());
    }

    /** A server over an existing world's saved data, as when a world is opened again. */
    public MinecraftServer(Map<String, CompoundTag> disk) {
        this.disk = disk;
        this.dataStorage = new DimensionDataStorage(disk);
        createLevel(Level.OVERWORLD);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public Map<String, CompoundTag> disk() {
        return disk;
    }

    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, key -> new ServerLevel(this, key));
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    public DimensionDataStorage dataStorage() {
        return dataStorage;
    }

    public void tickServer() {
        tickCount++;
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void saveEverything() {
        dataStorage.save();
    }

    /** Stops as the game does: the stopping hook, the players leave, the data is saved. */
    public void halt() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (var player : java.util.List.copyOf(playerList.getPlayers())) {
            playerList.remove(player);
        }
        saveEverything();
    }
}
