/*
 * Keeps countdowns for each player, one per scope, in nested concurrent maps keyed by player UUID.
 * start creates them, session reads them, and tick advances them once per server tick.
 */
package teltero.cobblesafari.manager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import teltero.cobblesafari.data.PlayerTimerData;
import teltero.cobblesafari.data.TimerScope;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Players' run countdowns, by scope; the server ticks those of its online players. */
public final class TimerManager {
    /**
     * A player's inner map is created on their first start and then kept; tick walks only online
     * players, so an offline player's timers stay but pause.
     */
    private static final Map<UUID, Map<TimerScope, PlayerTimerData>> TIMERS = new ConcurrentHashMap<>();

    private TimerManager() {
    }

    /** Starts (or restarts) the player's countdown for the run. */
    public static void start(ServerPlayer player, TimerScope scope, int ticks) {
        // Replaces any timer already running for that scope with a fresh one and leaves the
        // player's other scopes as they are.
        TIMERS.computeIfAbsent(player.getUUID(), id -> new ConcurrentHashMap<>()).put(scope, new PlayerTimerData(ticks));
    }

    public static PlayerTimerData session(ServerPlayer player, TimerScope scope) {
        Map<TimerScope, PlayerTimerData> timers = TIMERS.get(player.getUUID());
        // Null when the player never started a timer, or has none for this scope.
        return timers == null ? null : timers.get(scope);
    }

    public static void tick(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Map<TimerScope, PlayerTimerData> timers = TIMERS.get(player.getUUID());
            if (timers != null) {
                timers.values().forEach(PlayerTimerData::tick);
            }
        }
    }
}
