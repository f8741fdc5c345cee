// Stand-in for Minecraft 1.21.1: a server with levels, players and saved data. tickServer() runs
// one tick as the game loop does: Fabric's start hook, each level, then the end hook. It starts with
// the overworld and a level for each data/<namespace>/dimension/<name>.json in the mod's data.
package net.minecraft.server;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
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
        try (Stream<Path> files = Files.walk(Path.of(MinecraftServer.class.getResource("/data").toURI()), 3)) {
            files.filter(f -> f.getParent().endsWith("dimension")).forEach(f -> createLevel(ResourceKey.create(Registries.DIMENSION,
                    ResourceLocation.fromNamespaceAndPath(f.getParent().getParent().getFileName().toString(),
                            f.getFileName().toString().replace(".json", "")))));
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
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

    /**
     * Takes no time budget and ticks only the levels, without the connection or autosave work that
     * the game's tickServer also does.
     */
    public void tickServer() {
        tickCount++;
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /**
     * Saves only the saved-data storage; the game also saves players and the chunks of every
     * level.
     */
    public void saveEverything() {
        dataStorage.save();
    }

    /** Stops as the game does: the stopping hook, the players leave, the data is saved. */
    public void halt() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (var player : List.copyOf(playerList.getPlayers())) {
            playerList.remove(player);
        }
        saveEverything();
    }
}
