package teltero.cobblesafari.fabric;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.objectives.DimensionalObjectivesDataLoader;
import teltero.cobblesafari.objectives.ObjectivesManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

/** Fabric's main entrypoint: the common init, then the server hooks. */
public class CobbleSafariFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        CobbleSafari.init();
        ServerLifecycleEvents.SERVER_STARTED.register(server -> DimensionalObjectivesDataLoader.loadDefaults());
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            ObjectivesManager.tickContext(server);
            ObjectivesManager.tickDailyScheduler(server);
        });
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> ObjectivesManager.onPlayerJoin(handler.getPlayer()));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> ObjectivesManager.onPlayerDisconnect(handler.getPlayer().getUUID()));
    }
}
