package teltero.cobblesafari.objectives;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Queued reward titles, shown one at a time: the next waits until the last has been up SHOW_TICKS. */
public final class ObjectiveTitles {
    private static final int SHOW_TICKS = 60;
    private static final Map<UUID, Deque<Component>> QUEUES = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> SHOWING = new ConcurrentHashMap<>();

    private ObjectiveTitles() {
    }

    static void queue(ServerPlayer player, Component title) {
        QUEUES.computeIfAbsent(player.getUUID(), id -> new ArrayDeque<>()).add(title);
    }

    public static void tick(MinecraftServer server) {
        SHOWING.replaceAll((id, ticks) -> ticks - 1);
        SHOWING.values().removeIf(ticks -> ticks <= 0);
        QUEUES.forEach((id, queue) -> {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player == null) {
                QUEUES.remove(id);
            } else if (!SHOWING.containsKey(id)) {
                player.connection.send(new ClientboundSetTitleTextPacket(queue.poll()));
                SHOWING.put(id, SHOW_TICKS);
                if (queue.isEmpty()) {
                    QUEUES.remove(id);
                }
            }
        });
    }
}
