package teltero.cobblesafari.fabric;

import teltero.cobblesafari.CobbleSafari;

import net.fabricmc.api.ModInitializer;

/** Fabric's main entrypoint: the common init, then the server hooks. */
public class CobbleSafariFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        CobbleSafari.init();
    }
}
