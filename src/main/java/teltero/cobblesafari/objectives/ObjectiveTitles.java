/*
 * Keeps a per-player queue of title texts. On each server tick it sends the head of a queue once
 * the previous title's display countdown has run out. queue appends to a player's queue, and tick
 * must run every server tick to count SHOWING down and send the next title.
 */
package teltero.cobblesafari.objectives;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Queued reward titles, one at a time: each stays SHOW_TICKS before the next. */
public final class ObjectiveTitles {
    private static final int SHOW_TICKS = 60;
    private static final Map<UUID, Queue<Component>> QUEUES = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> SHOWING = new ConcurrentHashMap<>();

    private ObjectiveTitles() {
    }

    static void queue(ServerPlayer player, Component title) {
        QUEUES.computeIfAbsent(player.getUUID(), id -> new ArrayDeque<>()).add(title);
    }

    public static void tick(MinecraftServer server) {
        SHOWING.replaceAll((id, ticks) -> ticks - 1);
        // A title sent with 60 counts down to 0 sixty ticks later and is removed here, so the next
        // one goes out on that same tick.
        SHOWING.values().removeIf(ticks -> ticks <= 0);
        QUEUES.forEach((id, queue) -> {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player != null && !SHOWING.containsKey(id)) {
                player.connection.send(new ClientboundSetTitleTextPacket(queue.poll()));
                SHOWING.put(id, SHOW_TICKS);
            }
            // A player who is not online loses the whole queue; an emptied queue is dropped and is
            // recreated by the next queue call.
            if (player == null || queue.isEmpty()) {
                QUEUES.remove(id);
            }
        });
    }
}
