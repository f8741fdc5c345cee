package teltero.cobblesafari.block.dungeon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.dungeon.DungeonConfig;
import teltero.cobblesafari.dungeon.DungeonDimensionEntry;
import teltero.cobblesafari.dungeon.DungeonDimensions;
import teltero.cobblesafari.dungeon.PortalSpawnConfig;
import teltero.cobblesafari.dungeon.PortalSpawnManager;
import teltero.cobblesafari.init.ModBlockEntities;
import teltero.cobblesafari.network.OpenPortalSpawnerConfigPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Stores a Portal Spawner's schedule and opens its portal when a cycle is due.
 *
 * <p>Scheduling is lazy: when the server tick or the config screen checks the spawner, any cycles
 * that elapsed in the meantime are caught up before the next appearance is decided.</p>
 *
 * <p>The schedule is persisted, so closing and reopening the world does not restart the timer.</p>
 */
public class PortalSpawnerBlockEntity extends BlockEntity {

    public static final int MIN_LIFESPAN_SECONDS = 10;
    public static final int MAX_SECONDS = 24 * 60 * 60;
    public static final int MIN_SIGNAL = 1;
    public static final int MAX_SIGNAL = 15;

    private static final int DEFAULT_LIFESPAN_SECONDS = 30 * 60;
    private static final int DEFAULT_INTERVAL_SECONDS = 5 * 60;
    private static final int DEFAULT_MIN_INTERVAL_SECONDS = 5 * 60;
    private static final int DEFAULT_MAX_INTERVAL_SECONDS = 15 * 60;
    /** "Unset" sentinel for {@link #nextSpawnTick}; any real game tick is larger. */
    private static final long UNSET = Long.MIN_VALUE;
    /** How often the schedule is rechecked by the server tick (seconds-level granularity is plenty). */
    private static final int CHECK_INTERVAL_TICKS = 20;
    /** Safety cap for the catch-up loop. */
    private static final int MAX_CATCH_UP_CYCLES = 10_000;
    /** Mixed into the cycle index so successive cycles derive uncorrelated random delays. */
    private static final long CYCLE_SEED_MIX = 0x9E3779B97F4A7C15L;

    private static final String KEY_ENABLED = "Enabled";
    private static final String KEY_DESTINATION = "Destination";
    private static final String KEY_LIFESPAN = "LifespanSeconds";
    private static final String KEY_MODE = "Mode";
    private static final String KEY_INTERVAL = "IntervalSeconds";
    private static final String KEY_MIN_INTERVAL = "MinIntervalSeconds";
    private static final String KEY_MAX_INTERVAL = "MaxIntervalSeconds";
    private static final String KEY_MIN_SIGNAL = "MinSignal";
    private static final String KEY_PORTAL_ID = "PortalId";
    private static final String KEY_NEXT_SPAWN = "NextSpawnTick";
    private static final String KEY_CYCLE = "CycleIndex";
    private static final String KEY_LAST_POWERED = "LastPowered";
    private static final String KEY_PENDING_PULSE = "PendingPulse";

    /** The inputs the UI can change, validated by {@link #applySettings}. */
    public record Settings(boolean enabled, String destination, int lifespanSeconds, PortalSpawnerMode mode,
            int intervalSeconds, int minIntervalSeconds, int maxIntervalSeconds,
            int minSignal) {}

    private boolean enabled = false;
    /** Destination dungeon id as the player chose it. Empty means "random". */
    private String destination = "";
    private int lifespanSeconds = DEFAULT_LIFESPAN_SECONDS;
    private PortalSpawnerMode mode = PortalSpawnerMode.INTERVAL;
    private int intervalSeconds = DEFAULT_INTERVAL_SECONDS;
    private int minIntervalSeconds = DEFAULT_MIN_INTERVAL_SECONDS;
    private int maxIntervalSeconds = DEFAULT_MAX_INTERVAL_SECONDS;
    private int minSignal = MIN_SIGNAL;

    /** The portal this spawner opened, used to close it when the player removes the spawner. */
    @Nullable
    private UUID portalId;
    /** Game tick at which the next portal becomes due. {@link #UNSET} until the first cycle is seeded. */
    private long nextSpawnTick = UNSET;
    /** Counter of elapsed cycles; seeds the random delay of each cycle. */
    private long cycleIndex = 0L;
    /** Last evaluated powered state, so edges can be detected. */
    private boolean lastPowered = false;
    /** A rising edge arrived and the spawner is waiting for an appearance slot. */
    private boolean pendingPulse = false;

    // --- client-facing status, NOT persisted (recomputed from the schedule on every check) ---
    private PortalSpawnerStatus status = PortalSpawnerStatus.DISABLED;
    /**
     * This is an absolute game tick, and it is 0 for statuses without a countdown.
     */
    private long statusEndTick = 0L;
    /** The first server tick after load runs immediately instead of waiting out the throttle. */
    private boolean checkedSinceLoad = false;
    /** An unusable destination is logged once until the settings are applied again. */
    private boolean warnedBadDestination = false;

    public PortalSpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PORTAL_SPAWNER, pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, PortalSpawnerBlockEntity be) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        long now = level.getGameTime();
        // The position hash staggers spawners across the 20-tick window, and floorMod keeps
        // negative hashes in range. Only the first tick after a load bypasses the throttle.
        if (be.checkedSinceLoad && Math.floorMod(now + pos.hashCode(), CHECK_INTERVAL_TICKS) != 0) {
            return;
        }
        be.checkedSinceLoad = true;
        be.checkSchedule(serverLevel, now);
    }

    /** Scheduler for the timed modes; redstone mode delegates to {@link #tickRedstone}. */
    private void checkSchedule(ServerLevel level, long now) {
        if (!enabled) {
            status = PortalSpawnerStatus.DISABLED;
            return;
        }
        DungeonPortalBlockEntity alive = trackedPortal(level);
        if (alive != null) {
            long closesAt = alive.getSpawnTick() + alive.getEffectiveLifetimeTicks();
            // Redstone mode never uses nextSpawnTick, so only the timed modes are seeded here.
            if (nextSpawnTick == UNSET && mode != PortalSpawnerMode.REDSTONE) {
                // Seed the next cycle from the closing time of the portal that is still open.
                nextSpawnTick = closesAt + rollCooldownTicks(cycleIndex++);
                setChanged();
            }
            setStatus(PortalSpawnerStatus.OPEN, closesAt);
            return;
        }
        // This point is reached only when no live tracked portal exists. An expired portal that
        // still sits above is closed, and portalId is cleared in every case.
        closeStalePortal(level);
        if (mode == PortalSpawnerMode.REDSTONE) {
            tickRedstone(level, now);
            return;
        }
        long before = nextSpawnTick;
        if (nextSpawnTick == UNSET) {
            // On a fresh schedule the first portal is due immediately.
            nextSpawnTick = now;
        }
        int guard = 0;
        // A cycle is skipped only when its whole window has already passed, and each skip advances
        // by lifespan plus that cycle's cooldown. Example: lifespan 600 ticks, cooldown 2000
        // ticks, nextSpawnTick 1000, now 5000. Then 1000 becomes 3600, which becomes 6200, and the
        // spawner waits in COOLDOWN until tick 6200.
        while (nextSpawnTick + lifespanTicks() <= now) {
            // Without this cap, a very old nextSpawnTick would loop for a long time. Resetting it
            // to now makes the spawner try to spawn immediately.
            if (++guard > MAX_CATCH_UP_CYCLES) {
                // A pathological timestamp must never stall the server thread.
                nextSpawnTick = now;
                break;
            }
            nextSpawnTick += lifespanTicks() + rollCooldownTicks(cycleIndex++);
        }
        if (nextSpawnTick != before) {
            setChanged();
        }
        if (now < nextSpawnTick) {
            setStatus(PortalSpawnerStatus.COOLDOWN, nextSpawnTick);
            return;
        }
        // A cycle that is still inside its window spawns with its original due tick, so a late
        // portal closes when it would have closed on time.
        long spawnAt = nextSpawnTick;
        if (trySpawn(level, spawnAt)) {
            // The next cycle is measured from spawnAt, not from now, so late checks never drift
            // the schedule.
            nextSpawnTick = spawnAt + lifespanTicks() + rollCooldownTicks(cycleIndex++);
            setChanged();
            setStatus(PortalSpawnerStatus.OPEN, spawnAt + lifespanTicks());
        } else {
            // The due tick is kept, so the spawn is retried on the next check.
            setStatus(PortalSpawnerStatus.BLOCKED, 0L);
        }
    }

    private void tickRedstone(ServerLevel level, long now) {
        if (!pendingPulse) {
            setStatus(PortalSpawnerStatus.WAITING_SIGNAL, 0L);
            return;
        }
        // A blocked redstone spawn keeps pendingPulse set, so it is retried on later checks while
        // the signal stays on.
        if (trySpawn(level, now)) {
            pendingPulse = false;
            setChanged();
            setStatus(PortalSpawnerStatus.OPEN, now + lifespanTicks());
        } else {
            setStatus(PortalSpawnerStatus.BLOCKED, 0L);
        }
    }

    /**
     * Called by the block when its neighbour power changes. A pulse is only registered on the
     * rising edge; losing the signal drops a pending pulse.
     */
    public void onSignal(ServerLevel level, int signal) {
        // A pulse is recorded only on a rising edge. A falling edge cancels any pending pulse, and
        // that cancellation also counts as a change worth saving.
        boolean powered = signal >= minSignal;
        boolean rising = powered && !lastPowered;
        boolean changed = powered != lastPowered;
        if (rising) {
            pendingPulse = true;
        } else if (!powered) {
            changed |= pendingPulse;
            pendingPulse = false;
        }
        lastPowered = powered;
        if (changed) {
            setChanged();
        }
        // This evaluates the pulse at once instead of waiting up to CHECK_INTERVAL_TICKS for the
        // throttled tick.
        if (rising && enabled && mode == PortalSpawnerMode.REDSTONE) {
            checkSchedule(level, level.getGameTime());
        }
    }

    /** Placement flow: seeds the edge detector with the state the neighbour update already carried. */
    public void initSignal(int signal) {
        // pendingPulse is not set here, so a spawner placed into an already powered spot does not
        // fire until the signal drops and rises again.
        lastPowered = signal >= minSignal;
        setChanged();
    }

    /** @return true when a managed portal was spawned above the spawner. */
    private boolean trySpawn(ServerLevel level, long spawnTick) {
        BlockPos target = worldPosition.above();
        // A non-replaceable block above the spawner makes the spawn fail, which shows up as
        // BLOCKED.
        if (!level.getBlockState(target).canBeReplaced()) {
            return false;
        }
        UUID id = PortalSpawnManager.spawnManagedPortal(level, target,
                getBlockState().getValue(PortalSpawnerBlock.FACING), resolveDestination(),
                spawnTick, lifespanTicks(), true);
        // A null id means the manager did not open a portal, and this is treated the same as a
        // blocked target.
        if (id == null) {
            return false;
        }
        portalId = id;
        setChanged();
        return true;
    }

    /**
     * Resolves the stored destination. An unknown, disabled or sub-dungeon id degrades to a random
     * destination and is warned about once.
     */
    @Nullable
    private DungeonConfig resolveDestination() {
        if (destination.isEmpty()) {
            return null;
        }
        DungeonConfig config = DungeonDimensions.getDungeonById(destination);
        boolean enabledInPool = config != null
                && PortalSpawnConfig.getDimensionConfig(config.getId())
                        .map(DungeonDimensionEntry::isEnabled).orElse(true);
        if (config != null && !config.isSubDungeon() && enabledInPool) {
            return config;
        }
        if (!warnedBadDestination) {
            warnedBadDestination = true;
            CobbleSafari.LOGGER.warn("Portal Spawner at {} targets unusable dungeon '{}', using a random one",
                    worldPosition, destination);
        }
        return null;
    }

    /** The portal this spawner opened, if it is still open. */
    @Nullable
    private DungeonPortalBlockEntity trackedPortal(Level level) {
        if (portalId == null
                || !(level.getBlockEntity(worldPosition.above()) instanceof DungeonPortalBlockEntity portal)) {
            return null;
        }
        // The id check keeps an unrelated portal at the same spot from being adopted. A portal
        // with no lifetime left counts as gone.
        return portalId.equals(portal.getPortalId()) && portal.getRemainingLifetimeTicks() > 0L
                ? portal : null;
    }

    private void closeStalePortal(ServerLevel level) {
        if (portalId != null) {
            closeTrackedPortal(level);
        }
    }

    private void closeTrackedPortal(ServerLevel level) {
        if (portalId == null) {
            return;
        }
        BlockPos above = worldPosition.above();
        if (level.getBlockEntity(above) instanceof DungeonPortalBlockEntity portal
                && portalId.equals(portal.getPortalId())) {
            PortalSpawnManager.closePortalNaturally(level, above);
        }
        portalId = null;
        setChanged();
    }

    /** Invoked from the block when it is broken: the spawner never leaves a loose portal behind. */
    public void onSpawnerRemoved(ServerLevel level) {
        closeTrackedPortal(level);
    }

    /**
     * Deterministic delay for one cycle: a pure function of the spawner position and the cycle
     * index, so no RNG state needs to survive a reload.
     */
    private int rollCooldownTicks(long cycle) {
        if (mode != PortalSpawnerMode.RANDOM_INTERVAL) {
            // Every stored duration is in seconds, at 20 ticks per second. MAX_SECONDS gives at
            // most 1,728,000 ticks, which fits in an int.
            return intervalSeconds * 20;
        }
        int span = maxIntervalSeconds - minIntervalSeconds;
        // applySettings guarantees min <= max, so span is 0 there. A loaded tag is not swapped and
        // can give a negative span. In both cases the minimum delay is used.
        if (span <= 0) {
            return minIntervalSeconds * 20;
        }
        // Seed example: the position XOR (cycle * mix), where the multiplication may wrap. With
        // min 300 and max 900, span is 600 and nextInt(601) gives 300..900 seconds, or 6000..18000
        // ticks, with both ends included.
        RandomSource rng = RandomSource.create(worldPosition.asLong() ^ cycle * CYCLE_SEED_MIX);
        return (minIntervalSeconds + rng.nextInt(span + 1)) * 20;
    }

    private int lifespanTicks() {
        return lifespanSeconds * 20;
    }

    private void setStatus(PortalSpawnerStatus status, long endTick) {
        this.status = status;
        this.statusEndTick = endTick;
    }

    /**
     * Applies a UI edit. Enabling the spawner or changing its mode or timings resets the schedule so
     * a half-spent timer can never leak from one configuration into another.
     */
    public void applySettings(ServerLevel level, Settings requested) {
        // The lifespan is at least 10 seconds, and every duration is capped at one day.
        int newLifespan = clampSeconds(requested.lifespanSeconds(), MIN_LIFESPAN_SECONDS);
        int newInterval = clampSeconds(requested.intervalSeconds(), 0);
        int newMin = clampSeconds(requested.minIntervalSeconds(), 0);
        int newMax = clampSeconds(requested.maxIntervalSeconds(), 0);
        // Swapping the bounds keeps rollCooldownTicks working with a non-negative span.
        if (newMin > newMax) {
            int swap = newMin;
            newMin = newMax;
            newMax = swap;
        }
        int newSignal = Math.clamp(requested.minSignal(), MIN_SIGNAL, MAX_SIGNAL);
        PortalSpawnerMode newMode = requested.mode() == null ? PortalSpawnerMode.INTERVAL : requested.mode();
        boolean wasEnabled = enabled;
        // Destination and signal threshold are left out on purpose. Changing only those keeps the
        // running schedule.
        boolean timingChanged = newMode != mode
                || newLifespan != lifespanSeconds
                || newInterval != intervalSeconds
                || newMin != minIntervalSeconds
                || newMax != maxIntervalSeconds;

        enabled = requested.enabled();
        // A null destination is stored as empty, which means random.
        destination = requested.destination() == null ? "" : requested.destination();
        lifespanSeconds = newLifespan;
        mode = newMode;
        intervalSeconds = newInterval;
        minIntervalSeconds = newMin;
        maxIntervalSeconds = newMax;
        minSignal = newSignal;
        // This lets a newly chosen, unusable destination be warned about again.
        warnedBadDestination = false;

        if (!enabled) {
            // Disarming removes the portal instead of leaving it counting down elsewhere.
            closeTrackedPortal(level);
            nextSpawnTick = UNSET;
            pendingPulse = false;
        } else if (!wasEnabled || timingChanged) {
            nextSpawnTick = UNSET;
            pendingPulse = false;
            if (mode == PortalSpawnerMode.REDSTONE) {
                // Re-derive the edge state from the real pins: a signal that was already held
                // must produce a pulse in the new mode, and one that is gone must not.
                lastPowered = false;
                // Because lastPowered was cleared, a signal that is already held registers as a
                // rising edge.
                onSignal(level, level.getBestNeighborSignal(worldPosition));
            }
        }
        setChanged();
        // The status is updated right away, and an enabled timed spawner may open its portal
        // during this call.
        checkSchedule(level, level.getGameTime());
    }

    /** The wanted destination id; empty means "random". */
    public String getDestination() {
        return destination;
    }

    private static int clampSeconds(int value, int min) {
        return Math.clamp(value, min, MAX_SECONDS);
    }

    /** UI snapshot: every setting, the status and the available dimension keys in one round trip. */
    public OpenPortalSpawnerConfigPayload createOpenPayload(ServerLevel level) {
        long now = level.getGameTime();
        checkSchedule(level, now);
        // The copy lets the selected destination be added without touching the manager's list.
        List<String> destinations = new ArrayList<>(PortalSpawnManager.getEnabledDungeonIdsForCycle());
        // A previously selected disabled dimension must stay visible and cancellable instead of
        // silently flipping to "random destination" in the owner view.
        if (!destination.isEmpty() && !destinations.contains(destination)) {
            destinations.add(destination);
        }
        // statusEndTick is an absolute game tick. The remaining time is clamped so it never goes
        // negative.
        long remaining = status.hasCountdown() ? Math.max(0L, statusEndTick - now) : 0L;
        return new OpenPortalSpawnerConfigPayload(worldPosition, enabled, destination, lifespanSeconds,
                mode.ordinal(), intervalSeconds, minIntervalSeconds, maxIntervalSeconds, minSignal,
                destinations, status.ordinal(), remaining);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean(KEY_ENABLED, enabled);
        tag.putString(KEY_DESTINATION, destination);
        tag.putInt(KEY_LIFESPAN, lifespanSeconds);
        // The mode is stored by ordinal, so reordering PortalSpawnerMode constants changes how
        // saved spawners load.
        tag.putInt(KEY_MODE, mode.ordinal());
        tag.putInt(KEY_INTERVAL, intervalSeconds);
        tag.putInt(KEY_MIN_INTERVAL, minIntervalSeconds);
        tag.putInt(KEY_MAX_INTERVAL, maxIntervalSeconds);
        tag.putInt(KEY_MIN_SIGNAL, minSignal);
        if (portalId != null) {
            tag.putUUID(KEY_PORTAL_ID, portalId);
        }
        // UNSET is written as Long.MIN_VALUE and read back unchanged, so an unseeded schedule
        // stays unseeded across a reload.
        tag.putLong(KEY_NEXT_SPAWN, nextSpawnTick);
        tag.putLong(KEY_CYCLE, cycleIndex);
        tag.putBoolean(KEY_LAST_POWERED, lastPowered);
        tag.putBoolean(KEY_PENDING_PULSE, pendingPulse);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        enabled = tag.getBoolean(KEY_ENABLED);
        destination = tag.getString(KEY_DESTINATION);
        lifespanSeconds = tag.contains(KEY_LIFESPAN)
                ? clampSeconds(tag.getInt(KEY_LIFESPAN), MIN_LIFESPAN_SECONDS) : DEFAULT_LIFESPAN_SECONDS;
        mode = PortalSpawnerMode.byOrdinal(tag.getInt(KEY_MODE));
        intervalSeconds = tag.contains(KEY_INTERVAL)
                ? clampSeconds(tag.getInt(KEY_INTERVAL), 0) : DEFAULT_INTERVAL_SECONDS;
        minIntervalSeconds = tag.contains(KEY_MIN_INTERVAL)
                ? clampSeconds(tag.getInt(KEY_MIN_INTERVAL), 0) : DEFAULT_MIN_INTERVAL_SECONDS;
        maxIntervalSeconds = tag.contains(KEY_MAX_INTERVAL)
                ? clampSeconds(tag.getInt(KEY_MAX_INTERVAL), 0) : DEFAULT_MAX_INTERVAL_SECONDS;
        minSignal = tag.contains(KEY_MIN_SIGNAL)
                ? Math.clamp(tag.getInt(KEY_MIN_SIGNAL), MIN_SIGNAL, MAX_SIGNAL) : MIN_SIGNAL;
        portalId = tag.hasUUID(KEY_PORTAL_ID) ? tag.getUUID(KEY_PORTAL_ID) : null;
        // A missing tag means no schedule yet, so the next check seeds it fresh.
        nextSpawnTick = tag.contains(KEY_NEXT_SPAWN) ? tag.getLong(KEY_NEXT_SPAWN) : UNSET;
        // The cycle counter is saved, so after a reload the same cycles roll the same random
        // delays.
        cycleIndex = tag.getLong(KEY_CYCLE);
        lastPowered = tag.getBoolean(KEY_LAST_POWERED);
        pendingPulse = tag.getBoolean(KEY_PENDING_PULSE);
        // This makes the first server tick after a load catch up at once.
        checkedSinceLoad = false;
    }
}
