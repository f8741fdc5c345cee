/*
 * Starts the mod once per process and attaches players to a server. start registers Cobblemon's
 * items first, then runs every "main" entry point and then every "client" one, so client setup
 * always follows the common registrations. The started flag is checked under the class lock, so a
 * second call does nothing. join builds the player in the overworld, connects it to the client,
 * and only then places it on the server's player list.
 */
package example;

import com.cobblemon.mod.common.CobblemonItems;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The host's part: starts the mod from fabric.mod.json once, and joins players to a server. */
public final class StandInHost {
    private static boolean started;

    private StandInHost() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        CobblemonItems.register(); // Cobblemon starts before the mods that depend on it
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    /** A player joins the server, played by the stand-in client. */
    public static ServerPlayer join(MinecraftServer server, String name) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name);
        Minecraft.getInstance().connect(server, player);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }
}
