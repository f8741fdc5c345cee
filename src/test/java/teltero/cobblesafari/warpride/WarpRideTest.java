package teltero.cobblesafari.warpride;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import example.StandInHost;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import teltero.cobblesafari.advancement.ModCriteria;
import teltero.cobblesafari.config.UltraWarpRideConfig;
import teltero.cobblesafari.csmusic.DimensionalMusicManager;
import teltero.cobblesafari.data.DungeonInstanceRecord;
import teltero.cobblesafari.data.DungeonPositionSavedData;
import teltero.cobblesafari.data.HyperspaceZoneSavedData;
import teltero.cobblesafari.data.TimerScope;
import teltero.cobblesafari.data.WarpRideTutorialSavedData;
import teltero.cobblesafari.dungeon.sub.SubDungeonManager;
import teltero.cobblesafari.init.ModItems;
import teltero.cobblesafari.init.ModStats;
import teltero.cobblesafari.manager.TimerManager;
import teltero.cobblesafari.network.RotomPhoneActivationPayload;
import teltero.cobblesafari.warpride.logic.WarpRideDestinationRegistry;
import teltero.cobblesafari.warpride.network.WarpRidePayloads.*;

class WarpRideTest {
    private static final UltraWarpRideConfig CFG = UltraWarpRideConfig.get();

    @BeforeAll
    static void start() {
        StandInHost.start();
        // The client's screen is another issue's; these receivers only take the payloads in.
        for (CustomPacketPayload.Type<?> type : List.of(OpenPayload.TYPE, DestinationSyncPayload.TYPE,
                WavesPayload.TYPE, StatePayload.TYPE, EventPayload.TYPE)) {
            ClientPlayNetworking.registerGlobalReceiver(type, (payload, context) -> { });
        }
    }

    private static <T> List<T> got(Class<T> type, int from) {
        List<CustomPacketPayload> all = ClientPlayNetworking.RECEIVED;
        return all.subList(from, all.size()).stream().filter(type::isInstance).map(type::cast).toList();
    }

    private static List<Integer> events(int from) {
        return got(EventPayload.class, from).stream().map(EventPayload::event).toList();
    }

    private static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    private static WarpRideSession ride(MinecraftServer server, ServerPlayer player, WarpRideManager.ParentContext parent) {
        assertEquals(WarpRideManager.OpenResult.OK, WarpRideManager.open(player, parent));
        WarpRideSession session = WarpRideManager.getSession(player.getUUID());
        ClientPlayNetworking.send(new ReadyPayload(session.getSessionId()));
        tick(server, CFG.introTicks);
        return session;
    }

    /** Rides to the first portal and jumps into it. */
    private static void takePortal(MinecraftServer server, WarpRideSession session, int from) {
        WaveData portal = got(WavesPayload.class, from).stream().flatMap(w -> w.waves().stream())
                .filter(w -> w.objects().getFirst().kind() == 2).findFirst().orElseThrow();
        while (session.getOdometer() < portal.trackPos()) {
            tick(server, 1);
        }
        ClientPlayNetworking.send(new InputPayload(session.getSessionId(), 2, server.getTickCount()));
        tick(server, 1);
    }

    @Test
    void thePhoneOpensOneRideAndNoneWithoutDestinations() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = StandInHost.join(server, "Opener");
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ROTOM_PHONE));
        int from = ClientPlayNetworking.RECEIVED.size();
        ModItems.ROTOM_PHONE.use(player.level(), player, InteractionHand.MAIN_HAND);
        List<CustomPacketPayload> got = ClientPlayNetworking.RECEIVED.subList(from, from + 3);
        assertTrue(assertInstanceOf(OpenPayload.class, got.get(0)).showTutorial());
        assertEquals(18, assertInstanceOf(DestinationSyncPayload.class, got.get(1)).tints().size());
        assertInstanceOf(RotomPhoneActivationPayload.class, got.get(2));
        WarpRideSession session = WarpRideManager.getSession(player.getUUID());
        assertEquals(WarpRideManager.OpenResult.ALREADY_RIDING, WarpRideManager.open(player, null));
        assertSame(session, WarpRideManager.getSession(player.getUUID()));
        assertTrue(player.isInvulnerable());

        ServerPlayer other = StandInHost.join(server, "Other");
        WarpRideDestinationRegistry.load(new StringReader("[]"));
        try {
            assertEquals(WarpRideManager.OpenResult.NO_DESTINATION, WarpRideManager.open(other, null));
        } finally {
            WarpRideDestinationRegistry.load();
        }
        assertFalse(WarpRideManager.isRiding(other.getUUID()) || other.isInvulnerable());
    }

    @Test
    void readyLaunchesAndTheRideSendsWavesStateAndImpacts() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = StandInHost.join(server, "Rider");
        int from = ClientPlayNetworking.RECEIVED.size();
        WarpRideSession session = ride(server, player, null);
        ClientPlayNetworking.send(new ReadyPayload(session.getSessionId()));
        assertEquals(WarpRidePhase.RIDING, session.getPhase());
        assertTrue(WarpRideTutorialSavedData.get(server).hasSeen(player.getUUID()));
        assertEquals("cobblesafari:ultra_warp_dive", DimensionalMusicManager.warpTrack(player.getUUID()));
        tick(server, 200);
        assertEquals(List.of(5), events(from).stream().filter(e -> e == 5).toList());
        List<WaveData> waves = got(WavesPayload.class, from).stream().flatMap(w -> w.waves().stream()).toList();
        for (int i = 0; i < waves.size(); i++) {
            assertEquals(i, waves.get(i).index());
        }
        List<StatePayload> states = got(StatePayload.class, from);
        assertEquals(server.getTickCount() / 2, states.size());
        assertTrue(states.stream().allMatch(s -> s.serverTick() % 2 == 0));
        List<EventPayload> impacts = got(EventPayload.class, from).stream().filter(e -> e.event() < 2).toList();
        assertFalse(impacts.isEmpty());
        for (EventPayload e : impacts) {
            assertTrue(waves.get(e.waveIndex()).objects().stream().anyMatch(o -> o.lane() == e.a() && o.kind() == e.event()));
        }
    }

    @Test
    void steeringJumpingAndTakingAPortalEndWithTheResult() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = StandInHost.join(server, "Steerer");
        int from = ClientPlayNetworking.RECEIVED.size();
        WarpRideSession session = ride(server, player, null);
        UUID id = session.getSessionId();
        long now = server.getTickCount();
        ClientPlayNetworking.send(new InputPayload(id, 1, now));
        ClientPlayNetworking.send(new InputPayload(id, 1, now));
        assertEquals(7, session.getLane());
        tick(server, session.cooldownTicksLeft(server.getTickCount()));
        ClientPlayNetworking.send(new InputPayload(id, 0, server.getTickCount() - CFG.lagBudgetTicks - 1));
        ClientPlayNetworking.send(new InputPayload(id, 2, server.getTickCount()));
        assertEquals(3, session.getLane());

        takePortal(server, session, from);
        EventPayload result = got(EventPayload.class, from).getLast();
        assertEquals(3, result.event());
        assertEquals(session.getOutcomeDistance(), (int) result.value());
        assertTrue(result.a() >= 1 && session.getOutcomeDistance() > 0);
        assertFalse(player.isInvulnerable());
        assertNull(DimensionalMusicManager.warpTrack(player.getUUID()));
        assertEquals(session.getOutcomeDistance(), player.getStats().getValue(Stats.CUSTOM.get(ModStats.WARP_RIDE_DISTANCE)));
        assertSame(player, ModCriteria.WARP_RIDE_DISTANCE.fired.getLast().player());
    }

    @Test
    void runningOutOfEnergyDriftsOnceIntoAnOutcome() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = StandInHost.join(server, "Drifter");
        int from = ClientPlayNetworking.RECEIVED.size();
        double start = CFG.startEnergy;
        CFG.startEnergy = 0;
        try {
            WarpRideSession session = ride(server, player, null);
            tick(server, (int) (CFG.driftSeconds * 20) + 2);
            assertEquals(List.of(2, 3), events(from).stream().filter(e -> e == 2 || e == 3).toList());
            assertEquals(WarpRidePhase.PORTAL_TAKEN, session.getPhase());
        } finally {
            CFG.startEnergy = start;
        }
    }

    private static WarpRideManager.ParentContext parent(MinecraftServer server, ServerPlayer player, int timer, boolean deleting) {
        UUID instance = UUID.randomUUID();
        DungeonPositionSavedData.get(server).recordInstance(new DungeonInstanceRecord(instance, "minecraft:overworld",
                BlockPos.ZERO, new BlockPos(63, 63, 63), deleting));
        TimerManager.start(player, TimerScope.parse("wormhole:" + instance), timer);
        return new WarpRideManager.ParentContext("wormhole:" + instance, instance, new BlockPos(1, 2, 3), player.level().dimension());
    }

    @Test
    void aParentRunPanicsTimesOutTheTutorialAndHandsOffOrRefunds() {
        MinecraftServer server = new MinecraftServer();
        server.createLevel(SubDungeonManager.HYPERSPACE);
        ServerPlayer late = StandInHost.join(server, "Late");
        int from = ClientPlayNetworking.RECEIVED.size();
        WarpRideManager.open(late, parent(server, late, 610, false));
        tick(server, 500);
        assertEquals(List.of(6, 4), events(from).stream().filter(e -> e > 3).toList());
        assertEquals("message.cobblesafari.warpride.tutorial_time_out", late.messages.getLast().getString());

        ServerPlayer player = StandInHost.join(server, "Diver");
        from = ClientPlayNetworking.RECEIVED.size();
        WarpRideSession session = ride(server, player, parent(server, player, 100_000, false));
        takePortal(server, session, from);
        assertEquals(List.of(3, 7, 4), events(from).stream().filter(e -> e > 2 && e != 5).toList());
        assertEquals(2, got(EventPayload.class, from).getLast().a());
        assertSame(server.getLevel(SubDungeonManager.HYPERSPACE), player.level());
        DungeonInstanceRecord sub = DungeonPositionSavedData.get(server).findInstanceByPosition("cobblesafari:hyperspace", player.blockPosition());
        assertEquals(session.getOutcomeRank(), HyperspaceZoneSavedData.get(server).get(sub.instanceId()).star());
        assertEquals(WarpRideDestinationRegistry.types(session.getOutcomeTypeId()), HyperspaceZoneSavedData.get(server).get(sub.instanceId()).types());

        ServerPlayer refused = StandInHost.join(server, "Refused");
        from = ClientPlayNetworking.RECEIVED.size();
        WarpRideManager.ParentContext gone = parent(server, refused, 100_000, true);
        assertTrue(SubDungeonManager.useEntry(gone.parentInstanceId(), gone.devicePos(), refused.getUUID()));
        takePortal(server, ride(server, refused, gone), from);
        assertEquals(1, got(EventPayload.class, from).getLast().a());
        assertEquals("cobblesafari.wormhole.generation_failed", refused.messages.getLast().getString());
        assertTrue(SubDungeonManager.useEntry(gone.parentInstanceId(), gone.devicePos(), refused.getUUID()));
    }

    @Test
    void closeDisconnectWatchdogAndStopEndTheRide() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer closer = StandInHost.join(server, "Closer");
        int from = ClientPlayNetworking.RECEIVED.size();
        UUID id = ride(server, closer, null).getSessionId();
        ClientPlayNetworking.send(new ClosePayload(UUID.randomUUID()));
        assertTrue(WarpRideManager.isRiding(closer.getUUID()));
        ClientPlayNetworking.send(new ClosePayload(id));
        assertEquals(0, got(EventPayload.class, from).getLast().a());
        assertFalse(WarpRideManager.isRiding(closer.getUUID()) || closer.isInvulnerable());

        ServerPlayer leaver = StandInHost.join(server, "Leaver");
        ride(server, leaver, null);
        from = ClientPlayNetworking.RECEIVED.size();
        server.getPlayerList().remove(leaver);
        assertFalse(WarpRideManager.isRiding(leaver.getUUID()) || leaver.isInvulnerable());

        ServerPlayer idle = StandInHost.join(server, "Idle");
        WarpRideManager.open(idle, null);
        int watchdog = CFG.tutorialWatchdogSeconds;
        CFG.tutorialWatchdogSeconds = 1;
        try {
            tick(server, 21);
        } finally {
            CFG.tutorialWatchdogSeconds = watchdog;
        }
        assertEquals(List.of(4), events(from));
        assertFalse(WarpRideManager.isRiding(idle.getUUID()));

        ServerPlayer stayer = StandInHost.join(server, "Stayer");
        WarpRideManager.open(stayer, null);
        from = ClientPlayNetworking.RECEIVED.size();
        server.halt();
        assertEquals(List.of(), events(from));
        assertFalse(WarpRideManager.isRiding(stayer.getUUID()));
    }

    @Test
    void sessionRulesJudgeCoolDownDriftAndPanic() {
        UltraWarpRideConfig cfg = new UltraWarpRideConfig();
        List<WarpRideSession> rides = new ArrayList<>();
        for (int jumpMs : new int[]{0, 1_000_000}) {
            cfg.jumpTransitMs = jumpMs;
            WarpRideSession s = new WarpRideSession(UUID.randomUUID(), UUID.randomUUID(), 7L, cfg, Vec3.ZERO, 0, false, false);
            s.ready(0);
            s.input(0, 0, 0);
            assertEquals(0, s.getLane());
            for (int t = 0; t <= 400; t++) {
                s.tick(t);
                s.input(2, t, t);
            }
            rides.add(s);
        }
        assertFalse(rides.get(0).drainPendingImpacts().isEmpty());
        assertEquals(List.of(), rides.get(1).drainPendingImpacts());
        assertEquals(4, rides.get(1).getLane());

        WarpRideSession s = new WarpRideSession(UUID.randomUUID(), UUID.randomUUID(), 7L, cfg, Vec3.ZERO, 0, true, false);
        assertFalse(s.setParentRemainingTicks(-1, 600, 100));
        assertFalse(s.setParentRemainingTicks(601, 600, 100));
        assertTrue(s.setParentRemainingTicks(600, 600, 100));
        assertFalse(s.setParentRemainingTicks(500, 600, 100));
        assertTrue(s.ready(0) && !s.ready(1));
        for (int t = 0; t <= 70; t++) {
            s.tick(t);
        }
        assertTrue(s.isDrifting());
        s.input(0, 70, 70);
        assertEquals(0, s.getLane());
        for (int t = 71; t <= 70 + cfg.driftSeconds * 20; t++) {
            s.tick(t);
        }
        assertEquals(WarpRidePhase.PORTAL_TAKEN, s.getPhase());
        assertEquals((int) s.getOdometer(), s.getOutcomeDistance());
    }
}
