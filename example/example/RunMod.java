/*
 * Runs one scripted session from start to finish. StandInHost.start runs the mod's entry points,
 * and a player joins holding a Rotom phone in the main hand and uses it. The server then ticks a
 * set number of times, and the packets the client received are counted by class name and printed.
 * The tick count comes from the first argument, or is 100 when there is none; an argument that is
 * not a number makes parseInt throw before anything starts.
 */
package example;

import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import teltero.cobblesafari.init.ModItems;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** Starts the mod, joins one player holding a Rotom phone, uses it, ticks the server and prints what the client got. */
public final class RunMod {
    private RunMod() {
    }

    public static void main(String[] args) {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 100;
        StandInHost.start();
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = StandInHost.join(server, "Rider");
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ROTOM_PHONE));
        ModItems.ROTOM_PHONE.use(player.level(), player, InteractionHand.MAIN_HAND);
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
        server.halt();
        System.out.println("ticks: " + server.getTickCount());
        // Grouping into a TreeMap keeps the printed counts sorted by simple class name, for
        // example {A=2, B=5}.
        Map<String, Long> counts = ClientPlayNetworking.RECEIVED.stream()
                .collect(Collectors.groupingBy(p -> p.getClass().getSimpleName(), TreeMap::new, Collectors.counting()));
        System.out.println("client received: " + counts);
        System.out.println("last payload: " + ClientPlayNetworking.RECEIVED.getLast());
        System.out.println("item activations: " + Minecraft.getInstance().gameRenderer.itemActivations);
    }
}
