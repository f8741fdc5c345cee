/*
 * Runs one warp ride on the server. Callers feed it ready, input and tick, and drain the waves and
 * impacts produced since the last drain. tick moves INTRO to RIDING at rideTick, advances the
 * odometer by speed, resolves the waves passed and keeps waves generated out to visibleDepthLy
 * ahead. Energy sets both speed and steering cooldown; at 0 energy a drift starts that ends in a
 * portal of the distance's rank, while taking a hovering portal uses that portal's rank and
 * destination.
 */
package teltero.cobblesafari.warpride;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import teltero.cobblesafari.config.UltraWarpRideConfig;
import teltero.cobblesafari.warpride.logic.WarpRideDestinationRegistry;
import teltero.cobblesafari.warpride.logic.Wave;
import teltero.cobblesafari.warpride.logic.WaveObject;

import net.minecraft.world.phys.Vec3;

/**
 * One ride's rules, run by the server tick. Where the config is silent: a positive gives 10 energy
 * and a negative takes 20 (10 with the Recon set) and stops the travel for 10 ticks; every 10th wave
 * holds one portal, the others 1 to 3 objects in distinct lanes, each positive at 60 %; a portal's
 * rank grows by one every 20 waves of distance (1..3); steering waits inputCooldownMs / (steeringBase
 * + steeringPerEnergy * energy), a jump jumpTransitMs; a drift ends in the rank of the distance reached
 * and a destination drawn from the seed. A portal taken by input is entered on the next tick.
 */
public final class WarpRideSession {
    /** ceilingRaised: a positive lifted the energy above its highest this ride. */
    public record ImpactEvent(boolean positive, int waveIndex, int lane, boolean ceilingRaised, double energyAfter) {
    }

    private static final double POSITIVE_GAIN = 10;
    private static final double NEGATIVE_LOSS = 20;
    private static final int FREEZE_TICKS = 10;
    private static final int PORTAL_EVERY = 10;
    private static final int RANK_STEP_WAVES = 20;

    private final UUID sessionId;
    private final Random random;
    private final UltraWarpRideConfig cfg;
    private final Vec3 anchor;
    private final boolean recon;
    private final boolean tutorial;
    /**
     * Every generated wave is added both here, to be drained and sent, and to ahead, which the
     * ride consumes as the odometer passes each wave.
     */
    private final List<Wave> pendingWaves = new ArrayList<>();
    private final List<ImpactEvent> pendingImpacts = new ArrayList<>();
    private final Deque<Wave> ahead = new ArrayDeque<>();
    private WarpRidePhase phase = WarpRidePhase.AWAITING_READY;
    private double odometer;
    private double energy;
    /**
     * Highest energy reached this ride, starting at the clamped start energy.
     */
    private double ceiling;
    /**
     * Negative means no panic; setParentRemainingTicks sets it once to a per-second drain.
     */
    private double panicDecay = -1;
    private int lane;
    private int nextWave;
    private int outcomeRank;
    private int outcomeTypeId;
    private int outcomeDistance;
    /**
     * The portal currently in reach, and the odometer distance at which it leaves reach.
     */
    private WaveObject hovering;
    private double hoverEndLy;
    private long lastActivityTick;
    /**
     * Long.MAX_VALUE until ready, so neither the launch nor the end of the intro can fire before
     * it.
     */
    private long launchTick = Long.MAX_VALUE;
    private long rideTick = Long.MAX_VALUE;
    private long cooldownUntil;
    private long jumpUntil;
    private long frozenUntil;
    private long driftEndTick = -1;
    private boolean launched;
    private boolean portalRequested;
    private boolean bodyRestored;

    public WarpRideSession(UUID sessionId, UUID playerId, long seed, UltraWarpRideConfig cfg, Vec3 anchor,
            long nowTick, boolean recon, boolean tutorial) {
        this.sessionId = sessionId;
        // One Random serves waves, portal destinations and drift destinations, so a seed fixes the
        // whole draw sequence as long as the calls come in the same order.
        this.random = new Random(seed);
        this.cfg = cfg;
        this.anchor = anchor;
        this.recon = recon;
        this.tutorial = tutorial;
        this.energy = Math.clamp(cfg.startEnergy, 0, 100);
        this.ceiling = energy;
        this.lastActivityTick = nowTick;
    }

    /** The first Ready starts the intro; a repeat changes nothing. */
    public boolean ready(long now) {
        // A repeated Ready returns false and leaves the launch and ride ticks untouched.
        if (phase != WarpRidePhase.AWAITING_READY) {
            return false;
        }
        phase = WarpRidePhase.INTRO;
        launchTick = now + cfg.introLaunchTick;
        rideTick = now + cfg.introTicks;
        lastActivityTick = now;
        return true;
    }

    /** 0 one lane up, 1 one lane down, 2 a jump to the opposite lane or into the hovering portal. */
    public void input(int input, long clientTick, long now) {
        // Stale inputs are dropped: with lagBudgetTicks 5 at tick 100, an input stamped 94 is 6
        // ticks late and ignored, while one stamped 95 is kept.
        if (phase != WarpRidePhase.RIDING || isDrifting() || now - clientTick > cfg.lagBudgetTicks) {
            return;
        }
        if (input == 2 && hovering != null) {
            // A portal request skips the cooldown; ride takes the portal on the next tick, before
            // the hover window is checked.
            portalRequested = true;
        } else if (now < cooldownUntil || input < 0 || input > 2) {
            return;
        } else if (input == 2) {
            // XOR 4 moves to the opposite of eight lanes: 2 becomes 6, and 5 becomes 1.
            lane ^= 4;
            // While the jump lasts, objects in the lane do not hit and no further input is
            // accepted.
            jumpUntil = now + ticks(cfg.jumpTransitMs);
            cooldownUntil = jumpUntil;
        } else {
            // floorMod wraps: up from 7 gives 0, and down from 0 gives 7.
            lane = Math.floorMod(lane + (input == 0 ? 1 : -1), 8);
            // With inputCooldownMs 200, steeringBase 1, steeringPerEnergy 0.02 and energy 50: 200
            // / 2 = 100 ms, which is 2 ticks; more energy shortens the wait.
            cooldownUntil = now + ticks(steeringCooldownMs(cfg.inputCooldownMs, cfg.steeringBase, cfg.steeringPerEnergy, energy));
        }
        // Only accepted inputs count as activity; dropped or cooled-down ones return earlier.
        lastActivityTick = now;
    }

    public void tick(long now) {
        if (phase == WarpRidePhase.INTRO && now >= rideTick) {
            phase = WarpRidePhase.RIDING;
        }
        if (phase == WarpRidePhase.RIDING) {
            ride(now);
        }
        // Runs in every phase, so waves exist before the ride starts: spacing 10 and depth 100 at
        // odometer 0 generate indices 0 to 9, with trackPos 10 to 100.
        while ((nextWave + 1) * cfg.waveSpacingLy <= odometer + cfg.visibleDepthLy) {
            Wave wave = makeWave(nextWave++);
            pendingWaves.add(wave);
            ahead.add(wave);
        }
    }

    private void ride(long now) {
        if (portalRequested) {
            take(hovering.rank(), hovering.typeId());
            return;
        }
        if (isDrifting() && now >= driftEndTick) {
            // The drift's destination is drawn when the drift ends, and its rank comes from the
            // distance reached.
            take(rank(odometer), WarpRideDestinationRegistry.pick(random));
            return;
        }
        if (panicDecay >= 0 && !isDrifting()) {
            // Takes the per-tick share of the per-second drain, at 20 ticks a second; the drain
            // pauses while drifting.
            energy = Math.max(0, energy - panicDecay / 20);
        }
        if (!isFrozen(now)) {
            // Speed is per second, so the odometer gains a twentieth of it per tick; a freeze
            // holds the odometer still.
            odometer += getSpeed() / 20;
        }
        // Several waves can be passed in one tick when a tick's distance exceeds the wave spacing.
        while (!ahead.isEmpty() && ahead.peek().trackPos() <= odometer) {
            Wave wave = ahead.poll();
            for (WaveObject object : wave.objects()) {
                if (object.kind() == WaveObject.Kind.PORTAL) {
                    hovering = object;
                    // Reach lasts portalHoldWaves spacings past the portal: trackPos 100 with 2
                    // waves of spacing 10 gives 120.
                    hoverEndLy = wave.trackPos() + cfg.portalHoldWaves * cfg.waveSpacingLy;
                } else if (object.lane() == lane && now >= jumpUntil && !isDrifting()) {
                    impact(object.kind() == WaveObject.Kind.POSITIVE, wave.index(), now);
                }
            }
        }
        if (hovering != null && odometer > hoverEndLy) {
            hovering = null;
        }
        if (energy <= 0 && !isDrifting()) {
            // Starts the drift only once; the isDrifting check keeps later ticks from pushing its
            // end back.
            driftEndTick = now + Math.round(cfg.driftSeconds * 20);
        }
    }

    private void impact(boolean positive, int waveIndex, long now) {
        // Recon armour: a negative costs half the energy.
        energy = Math.clamp(energy + (positive ? POSITIVE_GAIN : recon ? -NEGATIVE_LOSS / 2 : -NEGATIVE_LOSS), 0, 100);
        // With energy 15, a negative gives 0 (5 with Recon); with ceiling 80, a positive from 75
        // reaches 85 and raises the ceiling, while one from 60 does not.
        boolean raised = positive && energy > ceiling;
        ceiling = Math.max(ceiling, energy);
        if (!positive) {
            // Each negative restarts the 10-tick freeze from now, even if an earlier freeze is
            // still running.
            frozenUntil = now + FREEZE_TICKS;
        }
        pendingImpacts.add(new ImpactEvent(positive, waveIndex, lane, raised, energy));
    }

    private Wave makeWave(int index) {
        double trackPos = (index + 1) * cfg.waveSpacingLy;
        List<WaveObject> objects = new ArrayList<>();
        // Every 10th wave, at indices 9, 19 and so on, holds a single portal.
        if ((index + 1) % PORTAL_EVERY == 0) {
            objects.add(new WaveObject(WaveObject.Kind.PORTAL, -1, rank(trackPos), WarpRideDestinationRegistry.pick(random)));
        } else {
            int first = random.nextInt(8);
            // Lanes are first, first+3 and first+6 mod 8, which are always distinct: first 6 gives
            // 6, 1 and 4. nextInt(10) < 6 makes each object positive with a chance of 6 in 10.
            for (int i = 0, count = 1 + random.nextInt(3); i < count; i++) {
                objects.add(new WaveObject(random.nextInt(10) < 6 ? WaveObject.Kind.POSITIVE : WaveObject.Kind.NEGATIVE,
                        (first + 3 * i) % 8, 0, 0));
            }
        }
        return new Wave(index, trackPos, List.copyOf(objects));
    }

    private int rank(double trackPos) {
        // One rank per 20 spacings, capped at 3: with spacing 10, trackPos 150 gives 1, 200 gives
        // 2, and both 450 and 900 give 3.
        return Math.min(3, 1 + (int) (trackPos / (RANK_STEP_WAVES * cfg.waveSpacingLy)));
    }

    private void take(int rank, int typeId) {
        phase = WarpRidePhase.PORTAL_TAKEN;
        outcomeRank = rank;
        outcomeTypeId = typeId;
        outcomeDistance = (int) odometer;
    }

    /** How long a lane change waits at this energy; the client's gate uses it too. */
    public static double steeringCooldownMs(int inputCooldownMs, double base, double perEnergy, double energy) {
        return inputCooldownMs / (base + perEnergy * energy);
    }

    /** Milliseconds as whole server ticks, rounded up. */
    public static long ticks(double ms) {
        // 50 ms per tick, rounded up: 120 ms gives 3 ticks and 100 ms gives 2.
        return (long) Math.ceil(ms / 50);
    }

    /** -1 means no parent; true once, when the remaining ticks first reach the trigger (the panic). */
    public boolean setParentRemainingTicks(int remaining, int triggerTicks, double decayPerSecond) {
        // Ignores -1, a panic already set, and remaining times above the trigger: trigger 200 with
        // 150 left starts the panic, and later calls return false.
        if (remaining < 0 || panicDecay >= 0 || remaining > triggerTicks) {
            return false;
        }
        panicDecay = decayPerSecond;
        return true;
    }

    public boolean pollLaunch(long now) {
        // True on exactly one call, the first one at or after launchTick.
        if (launched || now < launchTick) {
            return false;
        }
        launched = true;
        return true;
    }

    public List<Wave> drainPendingWaves() {
        // Copies and then clears, so each wave is handed out once.
        List<Wave> waves = List.copyOf(pendingWaves);
        pendingWaves.clear();
        return waves;
    }

    public List<ImpactEvent> drainPendingImpacts() {
        List<ImpactEvent> impacts = List.copyOf(pendingImpacts);
        pendingImpacts.clear();
        return impacts;
    }

    public double getSpeed() {
        // Linear in energy: min 1, max 5 and energy 50 give 3.
        return cfg.minSpeed + (cfg.maxSpeed - cfg.minSpeed) * energy / 100;
    }

    public int cooldownTicksLeft(long now) {
        return (int) Math.max(0, cooldownUntil - now);
    }

    public boolean isFrozen(long now) {
        return now < frozenUntil;
    }

    public boolean isDrifting() {
        return driftEndTick >= 0;
    }

    public void markEnded() {
        phase = WarpRidePhase.ENDED;
    }

    public void markBodyRestored() {
        bodyRestored = true;
    }

    public boolean isBodyRestored() {
        return bodyRestored;
    }

    public UUID getSessionId() {
        return sessionId;
    }

    public Vec3 getAnchor() {
        return anchor;
    }

    public WarpRidePhase getPhase() {
        return phase;
    }

    public int getOutcomeRank() {
        return outcomeRank;
    }

    public int getOutcomeTypeId() {
        return outcomeTypeId;
    }

    public int getOutcomeDistance() {
        return outcomeDistance;
    }

    public double getOdometer() {
        return odometer;
    }

    public double getEnergy() {
        return energy;
    }

    public int getLane() {
        return lane;
    }

    public long getLastActivityTick() {
        return lastActivityTick;
    }

    public boolean isTutorialShown() {
        return tutorial;
    }
}
