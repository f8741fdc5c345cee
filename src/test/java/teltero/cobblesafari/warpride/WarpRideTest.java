/*
 * Drives WarpRideManager rides end to end. A player opens a ride, sends ReadyPayload and
 * InputPayload through ClientPlayNetworking.send, and server ticks advance the session. Everything
 * sent to the client collects in ClientPlayNetworking.RECEIVED. Tests note its size before acting
 * and inspect only later payloads, filtered by type and event code. Event codes as the tests use
 * them: 5 after launch, 0 and 1 for impacts matching a wave object's kind, 2 for drift, 3 for the
 * result, 4 for tutorial time-out or end, 6 for panic. The config singleton is shared, so any test
 * that changes a field restores the default from a new UltraWarpRideConfig.
 */
package teltero.cobblesafari.warpride;

import static org.junit.jupiter.api.Assertions.*;
import static teltero.cobblesafari.warpride.WarpRideManager.*;
import static teltero.cobblesafari.warpride.WarpRideManager.OpenResult.*;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import example.StandInHost;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import teltero.cobblesafari.advancement.ModCriteria;
import teltero.cobblesafari.config.UltraWarpRideConfig;
import teltero.cobblesafari.csmusic.DimensionalMusicManager;
import teltero.cobblesafari.data.*;
import teltero.cobblesafari.init.ModItems;
import teltero.cobblesafari.init.ModStats;
import teltero.cobblesafari.manager.TimerManager;
import teltero.cobblesafari.network.RotomPhoneActivationPayload;
import teltero.cobblesafari.warpride.logic.WarpRideDestinationRegistry;
import teltero.cobblesafari.warpride.network.WarpRidePayloads.*;

public class WarpRideTest {
    private static final UltraWarpRideConfig CFG = UltraWarpRideConfig.get();
    /**
     * Shared across tests and never cleared, hence the "from" index every check starts at.
     */
    private static final List<CustomPacketPayload> GOT = ClientPlayNetworking.RECEIVED;
    private final MinecraftServer server = new MinecraftServer();

    @BeforeAll
    static void start() {
        StandInHost.start();
    }

    /**
     * Keeps only payloads sent at or after index from, in arrival order, cast to the wanted type.
     */
    private static <T> List<T> got(Class<T> type, int from) {
        return GOT.subList(from, GOT.size()).stream().filter(type::isInstance).map(type::cast).toList();
    }

    /**
     * Returns matching event codes in arrival order, so repeats and ordering are both checked.
     */
    private static List<Integer> events(int from, int... codes) {
        return got(EventPayload.class, from).stream().map(EventPayload::event)
                .filter(e -> Arrays.stream(codes).anyMatch(c -> c == e)).toList();
    }

    private ServerPlayer join(String name) {
        return StandInHost.join(server, name);
    }

    private static void send(CustomPacketPayload payload) {
        ClientPlayNetworking.send(payload);
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    /**
     * open must return OK before the session exists. After Ready, introTicks of ticking carry the
     * ride past its intro.
     */
    private WarpRideSession ride(ServerPlayer player, ParentContext parent) {
        assertEquals(OK, open(player, parent));
        WarpRideSession session = getSession(player.getUUID());
        send(new ReadyPayload(session.getSessionId()));
        tick(CFG.introTicks);
        return session;
    }

    /**
     * The first wave object of kind 2 is taken as the portal. Ticking until the odometer reaches
     * its track position puts the player at it. The type-2 input is then processed on the
     * following tick.
     */
    private void takePortal(WarpRideSession session, int from) {
        WaveData portal = got(WavesPayload.class, from).stream().flatMap(w -> w.waves().stream())
                .filter(w -> w.objects().getFirst().kind() == 2).findFirst().orElseThrow();
        while (session.getOdometer() < portal.trackPos()) {
            tick(1);
        }
        send(new InputPayload(session.getSessionId(), 2, server.getTickCount()));
        tick(1);
    }

    private static int lastA(int from) {
        return got(EventPayload.class, from).getLast().a();
    }

    @Test
    void thePhoneOpensOneRideAndNoneWithoutDestinations() {
        ServerPlayer player = join("Opener");
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ROTOM_PHONE));
        int from = GOT.size();
        // Using the phone sends, in order, the open payload (tutorial shown on first use), a sync
        // with 18 destination tints, and the activation payload.
        ModItems.ROTOM_PHONE.use(player.level(), player, InteractionHand.MAIN_HAND);
        assertTrue(assertInstanceOf(OpenPayload.class, GOT.get(from)).showTutorial());
        assertEquals(18, assertInstanceOf(DestinationSyncPayload.class, GOT.get(from + 1)).tints().size());
        assertInstanceOf(RotomPhoneActivationPayload.class, GOT.get(from + 2));
        assertEquals(ALREADY_RIDING, open(player, null));
        // The rider stays invulnerable while the ride lasts.
        assertTrue(player.isInvulnerable());

        ServerPlayer other = join("Other");
        // With an empty destination list opening fails. load() then restores the normal
        // destinations for later tests.
        WarpRideDestinationRegistry.load(new StringReader("[]"));
        assertEquals(NO_DESTINATION, open(other, null));
        WarpRideDestinationRegistry.load();
        assertFalse(isRiding(other.getUUID()) || other.isInvulnerable());
    }

    @Test
    void readyLaunchesAndTheRideSendsWavesStateAndImpacts() {
        ServerPlayer player = join("Rider");
        int from = GOT.size();
        WarpRideSession session = ride(player, null);
        // A repeat Ready after the intro leaves the phase RIDING.
        send(new ReadyPayload(session.getSessionId()));
        assertEquals(WarpRidePhase.RIDING, session.getPhase());
        assertTrue(WarpRideTutorialSavedData.get(server).hasSeen(player.getUUID()));
        tick(200);
        // Code 5 appears exactly once in 200 ticks.
        assertEquals(List.of(5), events(from, 5));
        List<WaveData> waves = got(WavesPayload.class, from).stream().flatMap(w -> w.waves().stream()).toList();
        // One state payload every two server ticks, counted from this server's first tick.
        assertEquals(server.getTickCount() / 2, got(StatePayload.class, from).size());
        List<EventPayload> impacts = got(EventPayload.class, from).stream().filter(e -> e.event() < 2).toList();
        assertFalse(impacts.isEmpty());
        for (EventPayload e : impacts) {
            // Each impact (code 0 or 1) points at a wave whose object sits in lane a and has the
            // same kind as the code.
            assertTrue(waves.get(e.waveIndex()).objects().stream().anyMatch(o -> o.lane() == e.a() && o.kind() == e.event()));
        }
    }

    @Test
    void steeringJumpingAndTakingAPortalEndWithTheResult() {
        ServerPlayer player = join("Steerer");
        int from = GOT.size();
        WarpRideSession session = ride(player, null);
        UUID id = session.getSessionId();
        send(new InputPayload(id, 1, server.getTickCount()));
        send(new InputPayload(id, 1, server.getTickCount()));
        // Two type-1 inputs leave the rider in lane 7.
        assertEquals(7, session.getLane());
        tick(session.cooldownTicksLeft(server.getTickCount()));
        // Stamped lagBudgetTicks + 1 ticks in the past, just outside the lag budget. After it and
        // the type-2 input, the lane is 3.
        send(new InputPayload(id, 0, server.getTickCount() - CFG.lagBudgetTicks - 1));
        send(new InputPayload(id, 2, server.getTickCount()));
        assertEquals(3, session.getLane());

        takePortal(session, from);
        EventPayload result = got(EventPayload.class, from).getLast();
        // The result event has code 3 and the outcome distance as its value. The same distance
        // reaches the stat and the criterion.
        assertEquals(List.of(3, session.getOutcomeDistance()), List.of(result.event(), (int) result.value()));
        assertTrue(result.a() >= 1 && !player.isInvulnerable());
        assertEquals(session.getOutcomeDistance(), player.getStats().getValue(Stats.CUSTOM.get(ModStats.WARP_RIDE_DISTANCE)));
        assertSame(player, ModCriteria.WARP_RIDE_DISTANCE.fired.getLast().player());
    }

    @Test
    void runningOutOfEnergyDriftsOnceIntoAnOutcome() {
        int from = GOT.size();
        // Zero energy is set only while the session is built, then restored, so only this ride
        // starts empty.
        CFG.startEnergy = 0;
        WarpRideSession session = ride(join("Drifter"), null);
        CFG.startEnergy = new UltraWarpRideConfig().startEnergy;
        // Two ticks past the drift length give one drift (2) and then one result (3).
        tick((int) (CFG.driftSeconds * 20) + 2);
        assertEquals(List.of(2, 3), events(from, 2, 3));
        assertEquals(WarpRidePhase.PORTAL_TAKEN, session.getPhase());
    }

    @Test
    void theRideMusicPlaysToTheRiderAloneUntilAPortalOrClose() {
        var sounds = Minecraft.getInstance().getSoundManager();
        ServerPlayer player = join("Hearer");
        int played = sounds.played.size(), stopped = sounds.stopped.size(), from = GOT.size();
        WarpRideSession session = ride(player, null);
        // Only the ultra_warp_dive track plays in the music channel, and only to this rider.
        assertEquals(List.of("cobblesafari:ultra_warp_dive"), sounds.played.subList(played, sounds.played.size()).stream()
                .filter(s -> s.source() == SoundSource.MUSIC).map(s -> s.sound().toString()).toList());
        takePortal(session, from);
        send(new ClosePayload(session.getSessionId()));
        // A second ride closed at once must also stop its track, for two stops in total.
        send(new ClosePayload(ride(player, null).getSessionId()));
        assertEquals(List.of("cobblesafari:ultra_warp_dive", "cobblesafari:ultra_warp_dive"),
                sounds.stopped.subList(stopped, sounds.stopped.size()).stream().map(Object::toString).toList());
        played = sounds.played.size();
        // With no ride running, onWarpRideStart plays nothing.
        DimensionalMusicManager.onWarpRideStart(player, "");
        assertEquals(played, sounds.played.size());
    }

    /**
     * Registers an instance in the overworld spanning (0,0,0) to (63,63,63), with the given
     * deleting flag. It starts a "wormhole:<id>" timer of timer ticks and returns the matching
     * ParentContext. ObjectivesManagerTest uses it too.
     */
    public static ParentContext parent(ServerPlayer player, int timer, boolean deleting) {
        UUID instance = UUID.randomUUID();
        DungeonPositionSavedData.get(player.getServer()).recordInstance(new DungeonInstanceRecord(instance, "minecraft:overworld",
                BlockPos.ZERO, new BlockPos(63, 63, 63), deleting));
        TimerManager.start(player, TimerScope.parse("wormhole:" + instance), timer);
        return new ParentContext("wormhole:" + instance, instance, BlockPos.ZERO, player.level().dimension());
    }

    @Test
    void aParentRunPanicsAndTimesOutTheTutorial() {
        ServerPlayer late = join("Late");
        int from = GOT.size();
        // The 610-tick parent timer runs down while the player never sends Ready. After 500 ticks
        // a panic (6) comes before the tutorial end (4).
        open(late, parent(late, 610, false));
        tick(500);
        assertEquals(List.of(6, 4), events(from, 4, 6));
        assertEquals("message.cobblesafari.warpride.tutorial_time_out", late.messages.getLast().getString());
    }

    @Test
    void closeDisconnectWatchdogAndStopEndTheRide() {
        ServerPlayer closer = join("Closer");
        int from = GOT.size();
        UUID id = ride(closer, null).getSessionId();
        // A close for an unknown session id leaves the ride running.
        send(new ClosePayload(UUID.randomUUID()));
        assertTrue(isRiding(closer.getUUID()));
        send(new ClosePayload(id));
        // A client close reports 0 in the last event's a field.
        assertEquals(0, lastA(from));
        assertFalse(isRiding(closer.getUUID()) || closer.isInvulnerable());

        ServerPlayer leaver = join("Leaver");
        ride(leaver, null);
        // from is moved before the disconnect, so the later code 4 checks ignore earlier riders.
        from = GOT.size();
        server.getPlayerList().remove(leaver);
        assertFalse(isRiding(leaver.getUUID()) || leaver.isInvulnerable());

        open(join("Idle"), null);
        CFG.tutorialWatchdogSeconds = 1;
        // With a one-second watchdog, 21 ticks pass the limit and end the idle tutorial with code
        // 4.
        tick(21);
        CFG.tutorialWatchdogSeconds = new UltraWarpRideConfig().tutorialWatchdogSeconds;
        assertEquals(List.of(4), events(from, 4));

        open(join("Stayer"), null);
        from = GOT.size();
        server.halt();
        // Halting the server ends rides without sending code 4, and no sessions remain.
        assertEquals(List.of(), events(from, 4));
        assertEquals(0, activeCount());
    }

    @Test
    void sessionRulesJudgeCoolDownDriftAndPanic() {
        UltraWarpRideConfig cfg = new UltraWarpRideConfig();
        for (int jumpMs : new int[]{0, 1_000_000}) {
            cfg.jumpTransitMs = jumpMs;
            WarpRideSession s = new WarpRideSession(null, null, 7L, cfg, Vec3.ZERO, 0, false, false);
            s.ready(0);
            // A type-2 input every tick for 400 ticks. With zero transit time the session still
            // takes impacts. With a huge transit time it takes none.
            for (int t = 0; t <= 400; t++) {
                s.tick(t);
                s.input(2, t, t);
            }
            assertEquals(jumpMs == 0, !s.drainPendingImpacts().isEmpty());
        }
        WarpRideSession s = new WarpRideSession(null, null, 7L, cfg, Vec3.ZERO, 0, true, false);
        // With limits 600 and 100: -1 and 601 return false, 600 returns true, and 500 afterwards
        // returns false.
        assertEquals(List.of(false, false, true, false), IntStream.of(-1, 601, 600, 500)
                .mapToObj(left -> s.setParentRemainingTicks(left, 600, 100)).toList());
        // ready succeeds once only.
        assertTrue(s.ready(0) && !s.ready(1));
        for (int t = 0; t <= 70; t++) {
            s.tick(t);
        }
        // A type-0 input at tick 70 starts drifting and leaves lane 0.
        s.input(0, 70, 70);
        assertTrue(s.isDrifting() && s.getLane() == 0);
        for (int t = 71; t <= 70 + cfg.driftSeconds * 20; t++) {
            s.tick(t);
        }
        // After driftSeconds * 20 more ticks the portal is taken. The outcome distance equals the
        // odometer cut to an int.
        assertEquals(List.of(WarpRidePhase.PORTAL_TAKEN, (int) s.getOdometer()), List.of(s.getPhase(), s.getOutcomeDistance()));
    }
}
