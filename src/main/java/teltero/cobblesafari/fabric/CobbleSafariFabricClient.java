package teltero.cobblesafari.fabric;

import teltero.cobblesafari.network.ModNetworking;

import net.fabricmc.api.ClientModInitializer;

/** Fabric's client entrypoint: the client's payload receivers. */
public class CobbleSafariFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ModNetworking.registerClientReceivers();
    }
}
