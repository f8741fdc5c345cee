/*
 * Keeps every live Warp Ride in memory, keyed by player UUID, and drives it from the server tick.
 * open creates the session, records an optional parent wormhole link and sends the ride
 * configuration plus destination tints. tickAll advances each session, pushes new waves, impacts,
 * numbered events and periodic state to the client, and reaps sessions on timeout. Taking a portal
 * moves the parent link from PARENTS into HANDOFF and starts sub-dungeon generation, which later
 * ends the ride through endHandoffSuccess or endHandoffFailure. endSession, onPlayerDisconnect and
 * onServerStopping clear the four shared maps.
 */
package teltero.cobblesafari.warpride;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.advancement.ModCriteria;
import teltero.cobblesafari.config.MiscConfig;
import teltero.cobblesafari.config.UltraWarpRideConfig;
import teltero.cobblesafari.csmusic.DimensionalMusicManager;
import teltero.cobblesafari.data.PlayerTimerData;
import teltero.cobblesafari.data.TimerScope;
import teltero.cobblesafari.data.WarpRideTutorialSavedData;
import teltero.cobblesafari.dungeon.sub.SubDungeonManager;
import teltero.cobblesafari.init.ModStats;
import teltero.cobblesafari.item.ultraloot.ReconArmorLogic;
import teltero.cobblesafari.manager.TimerManager;
import teltero.cobblesafari.mark.RibbonAwards;
import teltero.cobblesafari.platform.Services;
import teltero.cobblesafari.warpride.logic.WarpRideDestinationRegistry;
import teltero.cobblesafari.warpride.logic.Wave;
import teltero.cobblesafari.warpride.logic.WaveObject;
import teltero.cobblesafari.warpride.network.WarpRidePayloads;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Central store of active Warp Ride sessions.
 * In-memory only: rides do not survive a restart.
 */
public final class WarpRideManager {

    /** State-sync period, in server ticks. */
    private static final int STATE_SYNC_INTERVAL = 2;

    private WarpRideManager() {
    }

    /**
     * At most one session per player; presence here is what isRiding reports. Concurrent maps let
     * tickAll keep iterating while endSession removes entries inside the same loop.
     */
    private static final Map<UUID, WarpRideSession> SESSIONS = new ConcurrentHashMap<>();

    // ------------------------------------------------------------------
    //  Parent wormhole link
    // ------------------------------------------------------------------

    /** The parent Wormhole run a ride was opened from. */
    public record ParentContext(String parentScopeKey, UUID parentInstanceId,
            BlockPos devicePos, ResourceKey<Level> parentDimension) {
    }

    /**
     * Parent link of the current ride; removed when a handoff starts (moved into HANDOFF) or when
     * the session ends.
     */
    private static final Map<UUID, ParentContext> PARENTS = new ConcurrentHashMap<>();
    /** Players whose ride ended by taking a portal: the sub-dungeon generation
     *  ends the session once it succeeds or fails. */
    private static final Map<UUID, ParentContext> HANDOFF = new ConcurrentHashMap<>();

    public static WarpRideSession getSession(UUID playerId) {
        return SESSIONS.get(playerId);
    }

    public static boolean isRiding(UUID playerId) {
        return SESSIONS.containsKey(playerId);
    }

    public static int activeCount() {
        return SESSIONS.size();
    }

    public static List<WarpRideSession> allSessions() {
        // Returns an immutable snapshot, so later changes to SESSIONS do not show through it.
        return List.copyOf(SESSIONS.values());
    }

    public enum OpenResult { OK, ALREADY_RIDING, NO_DESTINATION }

    /**
     * Opens a ride for the player: sends the canvas payload and the destination
     * tints. Rejections happen before any state is created.
     *
     * @param parent the parent wormhole linkage, or null for a standalone ride
     */
    public static OpenResult open(ServerPlayer player, ParentContext parent) {
        // No server is reported as NO_DESTINATION, the same result as an empty registry.
        MinecraftServer server = player.getServer();
        if (server == null) {
            return OpenResult.NO_DESTINATION;
        }
        // Checked before anything is created, so a second open never replaces a running session.
        if (SESSIONS.containsKey(player.getUUID())) {
            return OpenResult.ALREADY_RIDING;
        }
        // Reject with no message and no state created.
        if (WarpRideDestinationRegistry.isEmpty()) {
            return OpenResult.NO_DESTINATION;
        }

        UltraWarpRideConfig cfg = UltraWarpRideConfig.get();
        // Server tick count is the session's start tick, in the same clock that tickAll later
        // uses.
        long now = server.getTickCount();
        UUID sessionId = UUID.randomUUID();
        long seed = player.level().getRandom().nextLong();

        boolean recon = ReconArmorLogic.isFullSet(player);
        // Tutorial is shown only if the saved data says this player has not seen it.
        boolean tutorial = !WarpRideTutorialSavedData.get(server).hasSeen(player.getUUID());
        // RiderBodyGuard.apply runs here, and its result goes into the session; restoreBody later
        // undoes it through RiderBodyGuard.restore.
        WarpRideSession session = new WarpRideSession(sessionId, player.getUUID(), seed, cfg,
                RiderBodyGuard.apply(player), now, recon, tutorial);
        SESSIONS.put(player.getUUID(), session);
        // Clearing on a standalone ride stops a parent link left from an earlier ride from
        // applying to this one.
        if (parent != null) {
            PARENTS.put(player.getUUID(), parent);
        } else {
            PARENTS.remove(player.getUUID());
        }

        // The open payload carries every tuning value the client canvas needs; the tint sync
        // follows it.
        Services.PLATFORM.sendPayloadToPlayer(player, new WarpRidePayloads.OpenPayload(
                sessionId, tutorial, cfg.minSpeed, cfg.maxSpeed, cfg.waveSpacingLy,
                cfg.visibleDepthLy, cfg.ringCount, cfg.projectionK, cfg.startEnergy, cfg.inputCooldownMs,
                cfg.jumpTransitMs, cfg.ringFourRadius, cfg.fifthPlaneDepth, cfg.flyPastMaxScale,
                cfg.starCount, cfg.virtualCanvasWidth, cfg.virtualCanvasHeight, cfg.lagBudgetTicks,
                cfg.laneRotationMs, cfg.portalHoldWaves, cfg.driftSeconds, cfg.warpAnimSeconds,
                cfg.fadeToBlackSeconds, cfg.steeringBase, cfg.steeringPerEnergy,
                cfg.introTicks, cfg.introLaunchTick));
        syncDestinations(player);
        CobbleSafari.LOGGER.info("[WarpRide] Opened a ride for {} (session {}, recon={}, tutorial={})",
                player.getName().getString(), sessionId, recon, tutorial);
        return OpenResult.OK;
    }

    // ------------------------------------------------------------------
    //  Parent link / handoff accessors
    // ------------------------------------------------------------------

    public static ParentContext parentOf(UUID playerId) {
        return PARENTS.get(playerId);
    }

    public static boolean isHandingOff(UUID playerId) {
        return HANDOFF.containsKey(playerId);
    }

    /** Generation refused: the ride ends. */
    public static void endHandoffFailure(MinecraftServer server, UUID playerId) {
        HANDOFF.remove(playerId);
        // Reason 1 is sent as the first field of the end event. HANDOFF is cleared here because
        // endSession does not touch it.
        endSession(server, playerId, 1); // generation failed
    }

    /** Generation complete: the ride ends. */
    public static void endHandoffSuccess(MinecraftServer server, UUID playerId) {
        HANDOFF.remove(playerId);
        // Reason 2 marks a completed handoff in the end event.
        endSession(server, playerId, 2); // handoff complete
    }

    // ------------------------------------------------------------------
    //  Destination sync
    // ------------------------------------------------------------------

    /** Starts the configured warp ride music for the player. */
    public static void onRideStarted(ServerPlayer player) {
        DimensionalMusicManager.onWarpRideStart(player, resolveWarpMusicId());
    }

    /**
     * Resolves the configured track id, defaulting the namespace to cobblesafari;
     * empty when no track is configured.
     */
    private static String resolveWarpMusicId() {
        // Example: "track" becomes "cobblesafari:track", while "ns:track" is returned unchanged;
        // blank or null gives "".
        String id = MiscConfig.getUltraWarpDiveCSMusic();
        if (id == null || id.isBlank()) {
            return "";
        }
        return id.contains(":") ? id : "cobblesafari:" + id.trim();
    }

    /** Sends the destination tints to the player. */
    public static void syncDestinations(ServerPlayer player) {
        List<WarpRidePayloads.TintData> tints = new ArrayList<>();
        // Each two-element entry becomes one TintData, element 0 first.
        for (int[] pair : WarpRideDestinationRegistry.tintSyncView()) {
            tints.add(new WarpRidePayloads.TintData(pair[0], pair[1]));
        }
        Services.PLATFORM.sendPayloadToPlayer(player, new WarpRidePayloads.DestinationSyncPayload(tints));
    }

    public static void syncDestinationsToAll(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            syncDestinations(player);
        }
    }

    // ------------------------------------------------------------------
    //  Tick loop
    // ------------------------------------------------------------------

    public static void tickAll(MinecraftServer server) {
        // Skips the tick count and config lookup when no ride is active.
        if (SESSIONS.isEmpty()) {
            return;
        }
        long now = server.getTickCount();
        UltraWarpRideConfig cfg = UltraWarpRideConfig.get();

        for (Map.Entry<UUID, WarpRideSession> entry : SESSIONS.entrySet()) {
            UUID playerId = entry.getKey();
            WarpRideSession session = entry.getValue();
            ServerPlayer player = server.getPlayerList().getPlayer(playerId);
            // Player offline: the session is ended with reason 1; endSession then finds no player,
            // so it only clears the maps.
            if (player == null) {
                endSession(server, playerId, 1); // disconnect fallback handled separately too
                continue;
            }

            // Phase before this tick; the portal and drift checks compare it with the phase after
            // session.tick to fire on transitions only.
            WarpRidePhase before = session.getPhase();

            // Server-side parent timer: the ride does not pause it.
            if (pushParentClock(server, player, session)) {
                sendEvent(player, session, 6, -1, 0, 0, 0.0); // PANIC_STARTED
            }

            // Tutorial watchdog: remaining parent time <= minimum parent seconds ends the ride.
            if (tutorialOutOfTime(player, session)) {
                player.sendSystemMessage(Component.translatable("message.cobblesafari.warpride.tutorial_time_out"));
                endSession(server, playerId, 1);
                continue;
            }

            // Advance first, then pin the body to the anchor the tick may have moved.
            session.tick(now);
            RiderBodyGuard.pin(player, session.getAnchor());

            pushWaves(player, session);
            pushImpacts(player, session);

            // Launch tick reached: tell the client.
            if (session.pollLaunch(now)) {
                sendEvent(player, session, 5, -1, 0, 0, 0.0); // LAUNCHED
            }

            // True only on the tick the phase first becomes PORTAL_TAKEN, so rewards and handoff
            // run once per ride.
            if (session.getPhase() == WarpRidePhase.PORTAL_TAKEN
                    && before != WarpRidePhase.PORTAL_TAKEN) {
                // Body back first, then the warp result.
                restoreBody(player, session);
                // Event 3 carries rank, type id and distance as the warp result.
                sendEvent(player, session, 3, -1,
                        session.getOutcomeRank(), session.getOutcomeTypeId(), session.getOutcomeDistance());
                DimensionalMusicManager.onWarpRideMusicStop(player); // stop the ride music
                CobbleSafari.LOGGER.info("[WarpRide] {} took a portal: distance={} type={} tier={}",
                        player.getName().getString(), session.getOutcomeDistance(),
                        session.getOutcomeTypeId(), session.getOutcomeRank());
                // Ribbon chance is one percent per rank with negatives clamped to 0; for example
                // rank 3 gives 0.03.
                RibbonAwards.rollRibbon(player, RibbonAwards.RIBBON_ULTRASPACE,
                        Math.max(0, session.getOutcomeRank()) * 0.01);
                // Only a positive distance is added to the stat; the running total returned drives
                // the advancement trigger.
                if (session.getOutcomeDistance() > 0) {
                    int totalLy = ModStats.addAndGet(player, ModStats.WARP_RIDE_DISTANCE, session.getOutcomeDistance());
                    ModCriteria.WARP_RIDE_DISTANCE.trigger(player, totalLy);
                }
                startHandoff(server, player, session);
            }
            // Announces only while the ride stayed RIDING across the tick, so drift seen on the
            // portal tick is not announced.
            if (session.isDrifting() && before == WarpRidePhase.RIDING
                    && session.getPhase() == WarpRidePhase.RIDING) {
                maybeAnnounceDrift(player, session);
            }

            // With an interval of 2, state is sent on even server ticks only.
            if (now % STATE_SYNC_INTERVAL == 0) {
                sendState(player, session, now);
            }

            // Watchdog: end sessions with no recent activity.
            int watchdogSeconds = session.getPhase() == WarpRidePhase.AWAITING_READY
                    ? cfg.tutorialWatchdogSeconds : cfg.sessionWatchdogSeconds;
            // Seconds are turned into ticks at 20 per second with long math; for example 30 s
            // gives 600 ticks. AWAITING_READY uses the tutorial limit instead of the session
            // limit.
            if (now - session.getLastActivityTick() > watchdogSeconds * 20L) {
                CobbleSafari.LOGGER.warn("[WarpRide] Reaping session {} of {}: no activity for {}s",
                        session.getSessionId(), player.getName().getString(), watchdogSeconds);
                endSession(server, playerId, 1);
            }
        }
    }

    /** Tutorial still shown when the parent timer reached the safety threshold. */
    private static boolean tutorialOutOfTime(ServerPlayer player, WarpRideSession session) {
        // Applies only while the tutorial screen is still waiting for the player.
        if (session.getPhase() != WarpRidePhase.AWAITING_READY || !session.isTutorialShown()) {
            return false;
        }
        ParentContext parent = PARENTS.get(player.getUUID());
        if (parent == null) {
            return false; // no parent timer to lose
        }
        PlayerTimerData data = TimerManager.session(player, TimerScope.parse(parent.parentScopeKey()));
        // Missing timer data counts as 0 ticks left, which always ends the ride. Example: a
        // minimum of 10 s gives 200 ticks, so 200 remaining already ends it.
        int remaining = data == null ? 0 : data.getRemainingTicks();
        return remaining <= MiscConfig.getUltraWormholeMinParentSeconds() * 20;
    }

    /** Pushes the live parent timer into the session; returns true on the panic onset. */
    private static boolean pushParentClock(MinecraftServer server, ServerPlayer player, WarpRideSession session) {
        ParentContext parent = PARENTS.get(player.getUUID());
        if (parent == null) {
            // A remaining value of -1 tells the session there is no parent timer.
            session.setParentRemainingTicks(-1, 0, 0.0);
            return false;
        }
        TimerScope scope = TimerScope.parse(parent.parentScopeKey());
        PlayerTimerData data = TimerManager.session(player, scope);
        int remaining = data == null ? 0 : data.getRemainingTicks();
        // The panic threshold is passed in ticks; a true result marks the panic onset, which
        // tickAll reports as event 6.
        return session.setParentRemainingTicks(remaining,
                MiscConfig.getUltraWormholePanicTriggerSeconds() * 20,
                MiscConfig.getUltraWormholePanicDecayPerSecond());
    }

    private static void startHandoff(MinecraftServer server, ServerPlayer player, WarpRideSession session) {
        // Removing the link here means a later endSession finds no parent; the link lives on only
        // in HANDOFF.
        ParentContext parent = PARENTS.remove(player.getUUID());
        // A standalone ride returns without ending the session.
        if (parent == null) {
            // No parent run to hand off to.
            return;
        }
        HANDOFF.put(player.getUUID(), parent);
        // Tell the client the handoff has started.
        sendEvent(player, session, 7, -1, 0, 0, 0.0); // HANDOFF_START
        // On success the session stays in SESSIONS until endHandoffSuccess or endHandoffFailure is
        // called.
        boolean started = SubDungeonManager.beginGeneration(server, player, parent,
                session.getOutcomeTypeId(), session.getOutcomeRank(), session.getOutcomeDistance());
        // Refused generation: the handoff is undone, the wormhole entry is refunded, the player is
        // told, and the ride ends with reason 1.
        if (!started) {
            HANDOFF.remove(player.getUUID());
            SubDungeonManager.refundEntry(server, parent.parentInstanceId(),
                    player.getUUID(), parent.devicePos());
            player.sendSystemMessage(Component.translatable("cobblesafari.wormhole.generation_failed"));
            endSession(server, player.getUUID(), 1);
        }
    }

    /**
     * Keyed by session id, not player id; only the presence of a key matters.
     */
    private static final Map<UUID, Boolean> DRIFT_ANNOUNCED = new ConcurrentHashMap<>();

    private static void maybeAnnounceDrift(ServerPlayer player, WarpRideSession session) {
        // putIfAbsent returns null only on the first call for a session, so event 2 with the
        // odometer is sent once per ride.
        if (DRIFT_ANNOUNCED.putIfAbsent(session.getSessionId(), Boolean.TRUE) == null) {
            sendEvent(player, session, 2, -1, 0, 0, session.getOdometer());
        }
    }

    private static void pushWaves(ServerPlayer player, WarpRideSession session) {
        // Draining empties the session's queue, so each wave is sent only once.
        List<Wave> fresh = session.drainPendingWaves();
        if (fresh.isEmpty()) {
            return;
        }
        List<WarpRidePayloads.WaveData> data = new ArrayList<>(fresh.size());
        for (Wave wave : fresh) {
            List<WarpRidePayloads.ObjectData> objects = new ArrayList<>(wave.objects().size());
            for (WaveObject object : wave.objects()) {
                // Kind is sent as its ordinal, so the client must decode it with the same enum
                // order.
                objects.add(new WarpRidePayloads.ObjectData(object.kind().ordinal(),
                        object.lane(), object.rank(), object.typeId()));
            }
            data.add(new WarpRidePayloads.WaveData(wave.index(), wave.trackPos(), objects));
        }
        Services.PLATFORM.sendPayloadToPlayer(player,
                new WarpRidePayloads.WavesPayload(session.getSessionId(), data));
    }

    private static void pushImpacts(ServerPlayer player, WarpRideSession session) {
        for (WarpRideSession.ImpactEvent impact : session.drainPendingImpacts()) {
            // Event 0 is a positive impact and 1 a negative one; the second field is 1 when the
            // ceiling was raised.
            sendEvent(player, session, impact.positive() ? 0 : 1,
                    impact.waveIndex(), impact.lane(),
                    impact.ceilingRaised() ? 1 : 0, impact.energyAfter());
        }
    }

    private static void sendState(ServerPlayer player, WarpRideSession session, long now) {
        // Phase is sent as its ordinal, along with the server tick the state was taken at.
        Services.PLATFORM.sendPayloadToPlayer(player, new WarpRidePayloads.StatePayload(
                session.getSessionId(),
                session.getOdometer(), session.getEnergy(),
                session.getLane(), session.getSpeed(),
                session.cooldownTicksLeft(now),
                session.isDrifting(), session.isFrozen(now),
                session.getPhase().ordinal(), now));
    }

    /**
     * Event codes used in this class: 0 and 1 impacts, 2 drift, 3 portal result, 4 end, 5 launch,
     * 6 panic onset, 7 handoff start.
     */
    public static void sendEvent(ServerPlayer player, WarpRideSession session,
                                  int event, int waveIndex, int a, int b, double value) {
        Services.PLATFORM.sendPayloadToPlayer(player, new WarpRidePayloads.EventPayload(
                session.getSessionId(), event, waveIndex, a, b, value));
    }

    // ------------------------------------------------------------------
    //  Ending sessions
    // ------------------------------------------------------------------

    /** Ends the session for a player: body restoration, end event, cleanup. */
    public static void endSession(MinecraftServer server, UUID playerId, int reason) {
        // The parent link is dropped even when no session exists.
        PARENTS.remove(playerId);
        WarpRideSession session = SESSIONS.remove(playerId);
        if (session == null) {
            return;
        }
        DRIFT_ANNOUNCED.remove(session.getSessionId());
        // Marked ended before the body is restored and the client is notified.
        session.markEnded();
        ServerPlayer player = server.getPlayerList().getPlayer(playerId);
        // If the player is gone, the body is not restored and no end event is sent.
        if (player != null) {
            restoreBody(player, session);
            // End event 4 carries the reason code in its first field and the final odometer as its
            // value.
            Services.PLATFORM.sendPayloadToPlayer(player, new WarpRidePayloads.EventPayload(
                    session.getSessionId(), 4, -1, reason, 0, session.getOdometer()));
            DimensionalMusicManager.onWarpRideEnd(player);
        }
    }

    private static void restoreBody(ServerPlayer player, WarpRideSession session) {
        // Makes restoration idempotent: the portal path already restored the body, so a later
        // endSession skips it.
        if (session.isBodyRestored()) {
            return;
        }
        // finally marks the body restored even if restore throws, so it is never retried; the
        // exception still propagates.
        try {
            RiderBodyGuard.restore(player);
        } finally {
            session.markBodyRestored();
        }
    }

    /** Player disconnect mid-ride: the ride ends silently. */
    public static void onPlayerDisconnect(ServerPlayer player) {
        // Unlike endSession, no end event or music stop is sent, but the body is still restored on
        // the leaving player.
        MinecraftServer server = player.getServer();
        PARENTS.remove(player.getUUID());
        HANDOFF.remove(player.getUUID());
        WarpRideSession session = SESSIONS.remove(player.getUUID());
        if (session == null) {
            return;
        }
        DRIFT_ANNOUNCED.remove(session.getSessionId());
        session.markEnded();
        restoreBody(player, session);
        // A missing server only skips the log line; cleanup has already happened.
        if (server != null) {
            CobbleSafari.LOGGER.info("[WarpRide] {} disconnected mid-ride; session {} discarded",
                    player.getName().getString(), session.getSessionId());
        }
    }

    /** Full reset on server stop. */
    public static void onServerStopping() {
        // Clears all four maps without restoring bodies or notifying players.
        SESSIONS.clear();
        DRIFT_ANNOUNCED.clear();
        PARENTS.clear();
        HANDOFF.clear();
    }
}
