/*
 * Holds the client's copy of one ride session, filled from the open, tint, state and wave payloads
 * and moved between server states by advance(). Each server state is adopted as the truth; between
 * states the odometer runs on at the last speed, and the shown lane, jump and bank lean are
 * animated from nanoTime stamps. applyOpen must come first: it sets the session id every other
 * payload is checked against, and the settings most timing methods read. Renderers read the public
 * fields and the waves list directly, and input code asks the cooldown gates before sending a
 * steer or jump.
 */
package teltero.cobblesafari.client.screen.warpride;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import teltero.cobblesafari.warpride.WarpRideSession;
import teltero.cobblesafari.warpride.network.WarpRidePayloads;

/**
 * The ride as the client sees it. The server's state is the truth; between states the odometer
 * runs on at the last speed and the display lane, the jump and the bank are animated.
 */
public final class WarpRideClientState {
    /**
     * One server tick, 50 ms, used to turn tick counts into nanoseconds.
     */
    private static final long TICK_NANOS = 50_000_000L;
    private static final double BANK_MAX_DEGREES = 20.0;

    /**
     * Payloads whose session id differs from this are ignored.
     */
    public UUID sessionId;
    /**
     * Only rises during a session; phase 2 is the running ride that moves the odometer, and
     * onPortalTaken sets 3.
     */
    public int phase;
    public int lane;
    /**
     * Lane position as shown, fractional mid-turn and not wrapped to 0..7, since aims add to the
     * last target.
     */
    public double displayLane;
    public double energy;
    public double odometer;
    public boolean drifting;
    public long driftStartNanos;
    public boolean frozen;
    public double projectionK = 60;
    public double visibleDepthLy = 400;
    public int ringCount = 10;
    public double flyPastMaxScale = 3;
    public double fifthPlaneDepth = -40;
    public double ringFourRadius = 220;
    public double driftSeconds = 3;
    public int canvasWidth = 1920;
    public int canvasHeight = 1080;
    public int introLaunchTick;
    public int resultDistance;
    public int resultTypeId;
    public int resultRank;
    /**
     * Package-private: set by applyOpen and read by the background's star field.
     */
    int starCount;
    /**
     * Ride speed in light years per second; advance() multiplies it by the frame's seconds.
     */
    double speed;

    /**
     * Null until applyOpen; laneRotationMs and introFrame allow that, the other settings readers
     * do not.
     */
    private WarpRidePayloads.OpenPayload settings;
    private final Map<Integer, Integer> tints = new HashMap<>();
    /**
     * Kept sorted by wave index, with one entry per index.
     */
    private final List<ClientWave> waves = new ArrayList<>();
    /**
     * Steering waits until this time; the server can only extend it, startLocalCooldown can
     * replace it.
     */
    private long cooldownUntilNanos;
    /**
     * Zero means no local jump has been started.
     */
    private long jumpStartNanos;
    /**
     * The lane animation eases displayLane from laneFrom to laneTo over laneAimNanos from
     * laneAimStartNanos.
     */
    private double laneFrom;
    private double laneTo;
    private long laneAimStartNanos;
    private long laneAimNanos;
    private long bankStartNanos;
    private int bankDirection;
    /**
     * The last server tick and when it arrived, so estimatedServerTick can extrapolate.
     */
    private long serverTick;
    private long serverTickNanos;
    /**
     * Each of these stays zero until its event happens, and the readers treat zero as not yet.
     */
    private long introStartNanos;
    private long launchNanos;
    private long portalTakenNanos;

    public void applyOpen(WarpRidePayloads.OpenPayload open) {
        settings = open;
        sessionId = open.sessionId();
        energy = open.startEnergy();
        projectionK = open.projectionK();
        visibleDepthLy = open.visibleDepthLy();
        ringCount = open.ringCount();
        flyPastMaxScale = open.flyPastMaxScale();
        fifthPlaneDepth = open.fifthPlaneDepth();
        ringFourRadius = open.ringFourRadius();
        driftSeconds = open.driftSeconds();
        canvasWidth = open.virtualCanvasWidth();
        canvasHeight = open.virtualCanvasHeight();
        introLaunchTick = open.introLaunchTick();
        starCount = open.starCount();
        speed = open.minSpeed();
    }

    public void applyTints(List<WarpRidePayloads.TintData> list) {
        tints.clear();
        list.forEach(t -> tints.put(t.typeId(), t.rgb()));
    }

    /** The destination's tint, or -1 (none) for an unknown type. */
    public int tintFor(int typeId) {
        return tints.getOrDefault(typeId, -1);
    }

    public void applyState(WarpRidePayloads.StatePayload s) {
        // A state from another session, including one arriving before applyOpen, is dropped.
        if (!s.sessionId().equals(sessionId)) return;
        long now = System.nanoTime();
        // The intro clock starts once, on the first state at phase 1 or later.
        if (s.phase() >= 1 && introStartNanos == 0L) introStartNanos = now;
        // Checked before drifting is overwritten, so only a drift that begins now stamps its
        // start.
        if (s.drifting() && !drifting) driftStartNanos = now;
        phase = Math.max(phase, s.phase());
        odometer = s.odometer();
        energy = s.energy();
        speed = s.speed();
        drifting = s.drifting();
        frozen = s.frozen();
        serverTick = s.serverTick();
        serverTickNanos = now;
        // The server's cooldown can only push the local one later, never cut short one already
        // running.
        cooldownUntilNanos = Math.max(cooldownUntilNanos, now + s.cooldownTicks() * TICK_NANOS);
        if (s.lane() != lane) {
            lane = s.lane();
            // Only a real lane change restarts the turn animation, so repeated states with the
            // same lane do not reset it.
            aimAtLane(lane, laneRotationMs());
        }
    }

    public void applyWaves(WarpRidePayloads.WavesPayload payload) {
        if (!payload.sessionId().equals(sessionId)) return;
        for (WarpRidePayloads.WaveData data : payload.waves()) {
            // Waves already held are skipped, so resent waves keep their consumed lanes and portal
            // timing.
            if (wave(data.index()) != null) continue;
            List<ClientObject> objects = data.objects().stream()
                    .map(o -> new ClientObject(o.kind(), o.lane(), o.rank(), o.typeId())).toList();
            waves.add(new ClientWave(data.index(), data.trackPos(), objects));
        }
        waves.sort((a, b) -> Integer.compare(a.index, b.index));
    }

    private ClientWave wave(int index) {
        for (ClientWave wave : waves) if (wave.index == index) return wave;
        return null;
    }

    /**
     * Records when a positive object in that lane was hit; unknown waves are ignored.
     */
    public void markPositiveConsumed(int waveIndex, int lane) {
        ClientWave wave = wave(waveIndex);
        if (wave != null) wave.positiveHitNanos.put(lane, System.nanoTime());
    }

    public void consumeObject(int waveIndex, int lane) {
        ClientWave wave = wave(waveIndex);
        if (wave != null) wave.consumedLanes.add(lane);
    }

    public void onPortalTaken(int rank, int typeId, int distance) {
        resultRank = rank;
        resultTypeId = typeId;
        resultDistance = distance;
        phase = 3;
        portalTakenNanos = System.nanoTime();
    }

    public void onLaunch() {
        launchNanos = System.nanoTime();
    }

    /** A portal that reached the rider and still holds there. */
    public boolean hasHoveringPortal() {
        long now = System.nanoTime();
        for (ClientWave wave : waves) {
            // A wave hovers from its crossing until its hold time has run out.
            if (wave.portalCrossNanos != 0L && now - wave.portalCrossNanos < wave.portalHoldNanos) return true;
        }
        return false;
    }

    public boolean isOnCooldown() {
        return System.nanoTime() < cooldownUntilNanos;
    }

    public void startLocalCooldown(int ms) {
        // Replaces the deadline outright, unlike applyState, so this can also shorten a running
        // cooldown.
        cooldownUntilNanos = System.nanoTime() + ms * 1_000_000L;
    }

    /** As the session: a lane change waits its steering cooldown, in whole ticks. */
    public int inputCooldownGateMs() {
        // Uses the session's steering formula on the current energy, then rounds to whole ticks so
        // the client gate matches the server's.
        return tickMs(WarpRideSession.steeringCooldownMs(settings.inputCooldownMs(), settings.steeringBase(),
                settings.steeringPerEnergy(), energy));
    }

    /** As the session: a jump waits out its transit. */
    public int jumpCooldownGateMs() {
        return tickMs(jumpTransitMs());
    }

    private static int tickMs(double ms) {
        // Converts back from ticks at 50 ms each.
        return (int) WarpRideSession.ticks(ms) * 50;
    }

    public int jumpTransitMs() {
        return settings.jumpTransitMs();
    }

    public int laneRotationMs() {
        return settings == null ? 0 : settings.laneRotationMs();
    }

    public void startLocalJump() {
        jumpStartNanos = System.nanoTime();
    }

    /** 0..1 through the running jump, or -1 when none runs. */
    public double jumpProgress() {
        if (jumpStartNanos == 0L) return -1;
        // Example: a 400 ms transit started 200 ms ago gives 0.5; at 400 ms or later the jump is
        // over and -1 comes back.
        double t = (System.nanoTime() - jumpStartNanos) / (jumpTransitMs() * 1e6);
        return t < 1 ? t : -1;
    }

    /** Turns the view half around to the new lane, the way {@code clockwise} says. */
    public void aimAtJump(boolean clockwise, int ms) {
        // Four lanes of eight is a half turn, added to the last target so a jump mid-turn still
        // lands exactly.
        aim(laneTo + (clockwise ? 4 : -4), ms);
    }

    /** Turns the view the short way to {@code target}. */
    public void aimAtLane(int target, int ms) {
        // Picks the shorter way round eight lanes: laneTo 7 and target 1 give floorMod(1 - 7 + 4,
        // 8) - 4 = 2, so the view goes to 9, two lanes ahead, not six back.
        aim(laneTo + Math.floorMod(target - Math.round(laneTo) + 4, 8) - 4, ms);
    }

    private void aim(double to, int ms) {
        // Starts from where the view is now, so a new aim mid-turn continues smoothly.
        laneFrom = displayLane;
        laneTo = to;
        laneAimStartNanos = System.nanoTime();
        laneAimNanos = ms * 1_000_000L;
    }

    public void startBank(int direction) {
        bankStartNanos = System.nanoTime();
        bankDirection = direction;
    }

    /** The rider's lean after a lane change: out and back over one lane rotation. */
    public double bankDegrees() {
        if (bankDirection == 0) return 0;
        double t = (System.nanoTime() - bankStartNanos) / (laneRotationMs() * 1e6);
        // A half sine: the lean peaks at 20 degrees halfway through, e.g. t 0.5 gives 20 *
        // sin(pi/2) = 20, and is back to zero at the end.
        return t >= 1 ? 0 : bankDirection * BANK_MAX_DEGREES * Math.sin(Math.PI * t);
    }

    public long estimatedServerTick() {
        // Example: tick 500 received 120 ms ago estimates 502.
        return serverTick + (System.nanoTime() - serverTickNanos) / TICK_NANOS;
    }

    public void advance(double delta) {
        long now = System.nanoTime();
        // With no animation time the view snaps to the target.
        double t = laneAimNanos <= 0 ? 1 : Math.min(1, (now - laneAimStartNanos) / (double) laneAimNanos);
        displayLane = laneFrom + (laneTo - laneFrom) * t;
        // The lane still animates in other phases, but the odometer and portals only run in phase
        // 2.
        if (phase != 2) return;
        // Frozen holds the odometer still between server states.
        if (!frozen) odometer += speed * delta;
        for (ClientWave wave : waves) {
            // A wave with a portal is stamped once, the first frame its depth reaches zero.
            if (wave.portalCrossNanos == 0L && wave.depth(odometer) <= 0
                    && wave.objects.stream().anyMatch(ClientObject::isPortal)) {
                wave.portalCrossNanos = now;
                // The hold covers portalHoldWaves wave gaps at the current speed: 2 waves 50 ly
                // apart at 100 ly/s hold for 1 s.
                wave.portalHoldNanos = (long) (settings.portalHoldWaves() * settings.waveSpacingLy()
                        / Math.max(1e-6, speed) * 1e9);
            }
        }
        // A wave is dropped once it is past the fly-past span and its portal no longer holds.
        waves.removeIf(w -> w.depth(odometer) < 2 * fifthPlaneDepth - 1
                && (w.portalCrossNanos == 0L || now - w.portalCrossNanos > w.portalHoldNanos + 1_000_000_000L));
    }

    public double introSeconds(long now) {
        return introStartNanos == 0L ? 0 : (now - introStartNanos) / 1e9;
    }

    /** 0..1 through the intro, or -1 once it is over. */
    public double introFrame(long now) {
        // Seconds times 20 ticks over the intro's tick count: a 40-tick intro is at 0.5 after one
        // second.
        double p = introSeconds(now) * 20 / Math.max(1, settings == null ? 1 : settings.introTicks());
        return p < 1 ? p : -1;
    }

    /** While a drift ends in the portal, the warp waits until the rider has drifted to the center. */
    public boolean warpInDriftWait(long now) {
        // True for driftSeconds after the drift began.
        return drifting && now - driftStartNanos < driftSeconds * 1e9;
    }

    /** The warp animation slot: 8 slots a warpAnimNanos, counted from the portal or the drift's end. */
    public double warpSlot(long now) {
        // Counts from the later of the portal and the drift's end, so a drift always finishes
        // before the warp plays.
        long start = drifting ? Math.max(portalTakenNanos, driftStartNanos + (long) (driftSeconds * 1e9)) : portalTakenNanos;
        // Example: a 2 s warp makes each slot 0.25 s, so 0.5 s after the start gives slot 2.0.
        return (now - start) / (warpAnimNanos() / 8.0);
    }

    public long warpAnimNanos() {
        return (long) (settings.warpAnimSeconds() * 1e9);
    }

    public long fadeNanos() {
        return (long) (settings.fadeToBlackSeconds() * 1e9);
    }

    /** The world fades in over the second after the launch. */
    public double worldAlpha(long now) {
        // Before a launch the world is fully shown once the ride runs, and hidden before that.
        if (launchNanos == 0L) return phase >= 2 ? 1 : 0;
        return Math.min(1, (now - launchNanos) / 1e9);
    }

    public List<ClientWave> waves() {
        // The live list, not a copy; advance() removes from it.
        return waves;
    }

    public static final class ClientWave {
        public final int index;
        private final double trackPos;
        public final List<ClientObject> objects;
        /**
         * Lanes whose objects the rider has used up in this wave.
         */
        public final Set<Integer> consumedLanes = new HashSet<>();
        public final Map<Integer, Long> positiveHitNanos = new HashMap<>();
        /**
         * Zero until the wave's portal reaches the rider.
         */
        public long portalCrossNanos;
        long portalHoldNanos;

        ClientWave(int index, double trackPos, List<ClientObject> objects) {
            this.index = index;
            this.trackPos = trackPos;
            this.objects = objects;
        }

        /** Light years ahead of the rider (negative once passed). */
        public double depth(double odometer) {
            return trackPos - odometer;
        }

        /** A crossed portal holds at the rider, then flies past to the fifth plane depth over half a second. */
        public double portalDepth(long now, double fifthPlaneDepth) {
            double past = (now - portalCrossNanos - portalHoldNanos) / 5e8;
            // Past counts half-seconds after the hold: 0.25 s after it gives 0.5, so depth is half
            // of fifthPlaneDepth, e.g. -20 for -40.
            return past <= 0 ? 0 : fifthPlaneDepth * Math.min(1, past);
        }
    }

    /** kind is the server's WaveObject.Kind ordinal: 0 positive, 1 negative, 2 portal. */
    public record ClientObject(int kind, int lane, int rank, int typeId) {
        public boolean isPortal() {
            return kind == 2;
        }
    }
}
