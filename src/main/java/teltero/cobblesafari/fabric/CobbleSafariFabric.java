/*
 * Wires the mod into Fabric's server events after running the shared init. At server start it
 * loads objective defaults and warp destinations, then sends those destinations to connected
 * players. At the end of every server tick it advances timers, objectives, queued sub-dungeon work
 * and warp rides. It also forwards player joins, disconnects and server stop to the managers.
 */
package teltero.cobblesafari.fabric;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.dungeon.sub.SubDungeonManager;
import teltero.cobblesafari.manager.TimerManager;
import teltero.cobblesafari.objectives.DimensionalObjectivesDataLoader;
import teltero.cobblesafari.objectives.ObjectivesManager;
import teltero.cobblesafari.warpride.WarpRideManager;
import teltero.cobblesafari.warpride.logic.WarpRideDestinationRegistry;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

/** Fabric's main entrypoint: the common init, then the server hooks. */
public class CobbleSafariFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        CobbleSafari.init();
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            DimensionalObjectivesDataLoader.loadDefaults();
            // Destinations load before the sync, so the sync sends the list that was just loaded.
            WarpRideDestinationRegistry.load();
            WarpRideManager.syncDestinationsToAll(server);
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            TimerManager.tick(server);
            ObjectivesManager.tickContext(server);
            ObjectivesManager.tickDailyScheduler(server);
            // Drains the sub-dungeon hand-offs queued so far, then the warp rides tick.
            SubDungeonManager.tick(server);
            WarpRideManager.tickAll(server);
        });
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> ObjectivesManager.onPlayerJoin(handler.getPlayer()));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            ObjectivesManager.onPlayerDisconnect(handler.getPlayer().getUUID());
            WarpRideManager.onPlayerDisconnect(handler.player);
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> WarpRideManager.onServerStopping());
    }
}
