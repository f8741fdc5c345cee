package teltero.cobblesafari.objectives;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.battles.model.actor.EntityBackedBattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.advancement.ModCriteria;
import teltero.cobblesafari.block.misc.ClaimSounds;
import teltero.cobblesafari.compat.CobblemonFishingInterop;
import teltero.cobblesafari.config.MiscConfig;
import teltero.cobblesafari.data.DungeonInstanceRecord;
import teltero.cobblesafari.data.DungeonPositionSavedData;
import teltero.cobblesafari.data.HyperspaceZoneSavedData;
import teltero.cobblesafari.data.ObjectivesSavedData;
import teltero.cobblesafari.dungeon.hyperspace.HyperspaceZone;
import teltero.cobblesafari.init.ModStats;
import teltero.cobblesafari.network.ObjectivesHudSyncPayload;
import teltero.cobblesafari.objectives.DimensionalObjectivesDefinition.TaskPoolEntry;
import teltero.cobblesafari.platform.Services;
import teltero.cobblesafari.power.PowerVariantRegistry;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

public final class ObjectivesManager {

    /**
     * Day boundaries and the reset hour follow the server machine's local time zone, so changing
     * that zone shifts when the daily reset fires.
     */
    private static final ZoneId ZONE = ZoneId.systemDefault();

    /**
     * Every assignment holds exactly this many tasks. A roll that cannot fill all of them yields
     * no assignment at all rather than a partial one.
     */
    private static final int OBJECTIVE_COUNT = 3;
    private static final ResourceLocation DISTORTION_DIM =
        ResourceLocation.fromNamespaceAndPath("cobblesafari", "dungeon_distortion");

    // Failsafe marker: "this player's tickContext threw last tick" (see tickContext catch).
    private static final String MARKER_FAILED = "\0failed";

    // Per-player context cursor: the active assignment key last seen. In-memory only,
    // forgotten on disconnect. Updated only when a player's context changes
    // (tickContext / onPlayerJoin / onPlayerDisconnect).
    private static final Map<UUID, String> CURRENT_KEY = new ConcurrentHashMap<>();

    // Failsafe "log once": each call SITE (by name) logs its first caught exception a
    // single time, then stays silent. A broken objective path stays discoverable without
    // per-tick log spam, and a failure at one site never swallows the log of another site.
    private static final Set<String> LOGGED_SITES = ConcurrentHashMap.newKeySet();

    /** Logs a failsafe-caught exception at error level, once per site. */
    private static void logOnce(String site, Exception e) {
        if (LOGGED_SITES.add(site)) {
            CobbleSafari.LOGGER.error("[Objectives] failsafe caught an error in {} (further occurrences suppressed)", site, e);
        }
    }

    private ObjectivesManager() {}

    public static void register() {
        // The Kotlin event bus expects Unit back. Errors are logged once and swallowed so other
        // subscribers still run.
        CobblemonEvents.POKEMON_CAPTURED.subscribe(Priority.NORMAL, event -> {
            try {
                onCapture(event);
            } catch (Exception e) {
                logOnce("onCapture", e);
            }
            return Unit.INSTANCE;
        });
        // Feeds CatchContextTracker.consume, which onCapture uses to tell battle catches from
        // unaware catches.
        CatchContextTracker.register();
        CobblemonEvents.BATTLE_VICTORY.subscribe(Priority.NORMAL, event -> {
            try {
                onBattleVictory(event);
            } catch (Exception e) {
                logOnce("onBattleVictory", e);
            }
            return Unit.INSTANCE;
        });
        // A spawn made for a player may take that player's pending shiny / alpha guarantee.
        CobblemonEvents.POKEMON_ENTITY_SPAWN.subscribe(Priority.NORMAL, event -> {
            try {
                if (event.getCtx().getCause().getEntity() instanceof ServerPlayer player) {
                    tryConsumeSpawnGuarantee(player, event.getEntity());
                }
            } catch (Exception e) {
                logOnce("onPokemonSpawn", e);
            }
            return Unit.INSTANCE;
        });
        CobbleSafari.LOGGER.info("CobbleSafari >> Dimensional objectives manager registered!");
    }

    // ---- context / HUD presence -------------------------------------------

    /**
     * Recomputes the player's objective context and pushes the HUD sync whenever
     * it changed (entered an assignment, or left one). Plain equality gate, no
     * cooldown: the payload is sent once per context transition. Per-player
     * failsafe: a throw marks THIS player so the next tick resends, and is logged
     * once by logOnce, so other players keep their normal tracking.
     */
    public static void tickContext(MinecraftServer server) {
        // Each player is guarded separately, so one failure does not stop the others' tracking.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            try {
                String newKey = computeCurrentKey(player);
                String old = CURRENT_KEY.get(player.getUUID());
                // A stored MARKER_FAILED never equals a computed key or null, so the tick after a
                // failure always falls into this branch and resends.
                if (!Objects.equals(newKey, old)) {
                    if (newKey == null) {
                        CURRENT_KEY.remove(player.getUUID());
                    } else {
                        CURRENT_KEY.put(player.getUUID(), newKey);
                    }
                    // Also called with null, which hides the HUD when the player leaves every
                    // objective context.
                    onContextEntered(player, newKey);
                }
            } catch (Exception e) {
                // Do NOT seed CURRENT_KEY from the throwing recompute: that would mask a
                // context change until recovery. A sentinel that can never equal a real
                // key or null forces the next successful tick to resend.
                CURRENT_KEY.put(player.getUUID(), MARKER_FAILED);
                logOnce("tickContext", e);
            }
        }
        // Titles still tick even when some players' context computation failed.
        ObjectiveTitles.tick(server);
    }

    /** Forget the context cursor when a player leaves. */
    public static void onPlayerDisconnect(UUID uuid) {
        CURRENT_KEY.remove(uuid);
    }

    /** Seed the context cursor on join so the first tick does not re-send. */
    public static void onPlayerJoin(ServerPlayer player) {
        String key = computeCurrentKey(player);
        if (key == null) {
            key = recoverKeyOnJoin(player);
        }
        if (key != null) {
            CURRENT_KEY.put(player.getUUID(), key);
        }
        // Runs even when no key was found, so a joining player outside any context gets an
        // explicit hidden payload.
        onContextEntered(player, key);
    }

    /**
     * On join, recover a context for a player standing in an INSTANCED dimension
     * when the position lookup found no instance and the in-memory cursor was
     * already forgotten on disconnect.
     *
     * If the player has exactly ONE assignment for this dimension whose instance
     * still exists (not pending deletion), that assignment's key is recovered.
     *
     * Only instanced dimensions are eligible. Returns null for a player with no
     * such assignment, or when more than one live instance is assigned in this
     * dimension (left entirely to the nominal path).
     */
    private static String recoverKeyOnJoin(ServerPlayer player) {
        ResourceLocation dim = player.level().dimension().location();
        DimensionalObjectivesDefinition def = DimensionalObjectivesRegistry.get(dim);
        if (def == null || !def.isInstanced()) {
            return null;
        }
        DungeonPositionSavedData positions = DungeonPositionSavedData.get(player.getServer());
        String dimensionId = dim.toString();
        String found = null;
        for (ObjectiveAssignment assignment : ObjectivesSavedData.get(player.getServer())
            .getForPlayer(player.getUUID())) {
            // Non-instanced assignments and assignments for other dimensions can never be
            // recovered here.
            if (assignment.instanceId() == null || !dimensionId.equals(assignment.dimensionId())) {
                continue;
            }
            DungeonInstanceRecord live = positions.getInstance(assignment.instanceId());
            if (live == null || live.pendingDeletion()) {
                continue;
            }
            // With two or more live candidates no key is returned, not even the first one found.
            if (found != null) {
                // Ambiguous: more than one live instance assigned in this
                // dimension. Decline and let the nominal path resolve by position.
                return null;
            }
            found = assignment.key();
        }
        return found;
    }

    private static void onContextEntered(ServerPlayer player, String newKey) {
        if (newKey == null) {
            Services.PLATFORM.sendPayloadToPlayer(player, ObjectivesHudSyncPayload.hidden());
            return;
        }

        ObjectivesSavedData data = ObjectivesSavedData.get(player.getServer());
        ObjectiveAssignment assignment = data.get(player.getUUID(), newKey);
        // Assignments are rolled lazily on first entry into a context. The zone announcement below
        // therefore fires once per fresh roll, not on every re-entry.
        if (assignment == null) {
            assignment = rollAssignment(player, newKey);
            if (assignment == null) {
                // Nothing assignable for this definition (e.g. instance-only
                // tasks without an instance): show nothing.
                Services.PLATFORM.sendPayloadToPlayer(player, ObjectivesHudSyncPayload.hidden());
                return;
            }
            data.put(player.getUUID(), assignment);
            announceHyperspaceZone(player, assignment);
        }
        sync(player, assignment);
    }

    // ---- key + rolling -----------------------------------------------------

    private static String computeCurrentKey(ServerPlayer player) {
        ResourceLocation dim = player.level().dimension().location();
        DimensionalObjectivesDefinition def = DimensionalObjectivesRegistry.get(dim);
        if (def == null) {
            return null;
        }
        if (!def.isInstanced()) {
            // Non-instanced dimensions share one key per dimension, regardless of position.
            return ObjectiveAssignment.keyOf(dim.toString(), null);
        }
        DungeonPositionSavedData data = DungeonPositionSavedData.get(player.getServer());
        DungeonInstanceRecord record = data.findInstanceByPosition(dim.toString(), player.blockPosition());
        if (record != null) {
            return ObjectiveAssignment.keyOf(dim.toString(), record.instanceId());
        }
        // Inside an instanced dimension but outside every dungeon footprint: stay on
        // the instance we were last in instead of dropping the slot. A genuine change
        // is a position hit returning a different non-null key, which takes priority
        // above, so sticking here cannot mask a real instance transition.
        return stickyKey(player, dim, data);
    }

    /**
     * Returns the instance key the player was last seen in, while still in THIS
     * dimension. Null on first entry or when that instance is gone or pending
     * deletion. Reads only the in-memory cursor plus an instance lookup.
     */
    private static String stickyKey(ServerPlayer player, ResourceLocation dim, DungeonPositionSavedData data) {
        String last = CURRENT_KEY.get(player.getUUID());
        // A failed previous tick gives no sticky key, so the next success recomputes from position
        // only.
        if (last == null || MARKER_FAILED.equals(last)) {
            return null;
        }
        int sep = last.indexOf('@');
        // A key without '@' (non-instanced) or one from another dimension is never carried over.
        if (sep < 0 || !dim.toString().equals(last.substring(0, sep))) {
            return null;
        }
        UUID instanceId;
        try {
            // The part after '@' must parse as a UUID; anything else drops the sticky key instead
            // of throwing.
            instanceId = UUID.fromString(last.substring(sep + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
        DungeonInstanceRecord live = data.getInstance(instanceId);
        if (live == null || live.pendingDeletion()) {
            return null;
        }
        return last;
    }

    private static ObjectiveAssignment activeAssignment(ServerPlayer player) {
        String key = computeCurrentKey(player);
        if (key == null) {
            return null;
        }
        return ObjectivesSavedData.get(player.getServer()).get(player.getUUID(), key);
    }

    /** Rolls 3 tasks from the pool by weight (repeats allowed). Null when nothing can be rolled. */
    private static ObjectiveAssignment rollAssignment(ServerPlayer player, String key) {
        // Keys are parsed as dimension id, then optionally '@' and an instance UUID. Without '@'
        // the whole key is the dimension id and the assignment has no instance.
        int sep = key.indexOf('@');
        String dimensionId = sep < 0 ? key : key.substring(0, sep);
        UUID instanceId = null;
        if (sep >= 0) {
            try {
                instanceId = UUID.fromString(key.substring(sep + 1));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        ResourceLocation dim = ResourceLocation.tryParse(dimensionId);
        if (dim == null) {
            return null;
        }
        DimensionalObjectivesDefinition def = DimensionalObjectivesRegistry.get(dim);
        if (def == null || def.tasks().isEmpty()) {
            return null;
        }
        // Anything thrown while building the pool or rolling is logged once and treated as
        // "nothing assignable".
        try {
        HyperspaceZone zone = instanceId == null
            ? null
            : HyperspaceZoneSavedData.get(player.getServer()).get(instanceId);

        List<TaskPoolEntry> pool = new ArrayList<>();
        for (TaskPoolEntry entry : def.tasks()) {
            // Tasks that need instance context are dropped when there is no
            // zone to source them from.
            if (zone == null && entry.needsInstanceContext()) {
                continue;
            }
            pool.add(entry);
        }
        if (pool.isEmpty()) {
            return null;
        }

        RandomSource rng = player.serverLevel().getRandom();
        long now = player.serverLevel().getGameTime();
        List<ObjectiveTask> tasks = new ArrayList<>(OBJECTIVE_COUNT);
        // Each slot is drawn independently from the same pool, so the same entry can fill several
        // slots.
        for (int i = 0; i < OBJECTIVE_COUNT; i++) {
            ObjectiveTask rolled = rollOne(pool, zone, rng, now);
            // One failed slot discards the whole roll.
            if (rolled == null) {
                return null;
            }
            tasks.add(rolled);
        }
        return new ObjectiveAssignment(dimensionId, instanceId, tasks);
        } catch (Exception e) {
            logOnce("rollAssignment", e);
            return null;
        }
    }

    private static ObjectiveTask rollOne(List<TaskPoolEntry> pool, HyperspaceZone zone, RandomSource rng, long now) {
        TaskPoolEntry entry = pickWeighted(pool, rng);
        if (entry == null || entry.type() == null) {
            return null;
        }
        TaskType type = entry.type();

        // The count range is inclusive: countMin 2 and countMax 5 give 2 + nextInt(4), which is 2
        // to 5. countMax must be at least countMin, otherwise nextInt throws and rollAssignment
        // returns null.
        int count = type.usesCount()
            ? entry.countMin() + rng.nextInt(entry.countMax() - entry.countMin() + 1)
            : 1;

        // Unused fields get neutral values: "" for species and -1 for type index.
        String species = type.usesSpecies() ? rollSpecies(entry, zone, rng) : "";
        int typeIndex = type.usesType() ? rollTypeIndex(entry, zone, rng) : -1;

        // A task without a reward stores "" rather than null.
        String reward = entry.taskReward() != null ? entry.taskReward().toString() : "";
        ObjectiveTask task = new ObjectiveTask(type.id(), count, species, typeIndex, reward);

        // Shiny / Alpha guarantee armed at roll.
        if (guaranteesSpawn(type)) {
            // The guarantee is armed with the roll's game time. consumeSpawnGuaranteeInternal only
            // fires it once the task's trigger game time has been reached.
            task.armSpawnGuarantee(now);
        }
        return task;
    }

    private static TaskPoolEntry pickWeighted(List<TaskPoolEntry> pool, RandomSource rng) {
        if (pool.isEmpty()) {
            return null;
        }
        // Example: weights 5, 3, 2 give total 10 and a roll in 0..9. A roll of 6 passes the first
        // entry (sum 5) and stops at the second (sum 8).
        int total = 0;
        for (TaskPoolEntry e : pool) {
            total += e.weight();
        }
        // When all weights are zero, the bound is clamped to 1, so the roll is 0, no entry
        // satisfies 0 < sum, and the loop falls through to the last entry.
        int roll = rng.nextInt(Math.max(1, total));
        int sum = 0;
        for (TaskPoolEntry e : pool) {
            sum += e.weight();
            if (roll < sum) {
                return e;
            }
        }
        return pool.getLast();
    }

    private static String rollSpecies(TaskPoolEntry entry, HyperspaceZone zone, RandomSource rng) {
        // allowedSpecies must be non-empty, otherwise nextInt(0) throws. The "instance" and
        // "random" keywords are matched case-insensitively.
        String chosen = entry.allowedSpecies().get(rng.nextInt(entry.allowedSpecies().size()));
        if ("instance".equalsIgnoreCase(chosen)) {
            List<String> targets = zone == null ? List.of() : zone.targetSpecies();
            // No zone or no zone targets gives "". speciesMatches never matches an empty target,
            // so such a task cannot progress by species.
            return targets.isEmpty() ? "" : targets.get(rng.nextInt(targets.size()));
        }
        if ("random".equalsIgnoreCase(chosen)) {
            // "random" picks from every implemented species; empty when none are
            // available, same footing as the "instance" branch above.
            List<Species> implemented = new ArrayList<>(PokemonSpecies.INSTANCE.getImplemented());
            if (implemented.isEmpty()) {
                return "";
            }
            return implemented.get(rng.nextInt(implemented.size()))
                .getResourceIdentifier().toString();
        }
        return normalizeSpeciesId(chosen);
    }

    private static int rollTypeIndex(TaskPoolEntry entry, HyperspaceZone zone, RandomSource rng) {
        // Falls back to allowedTypes when there is no zone or the zone lists no types, so
        // allowedTypes must be non-empty in that case.
        if (entry.typesFromInstance() && zone != null && !zone.types().isEmpty()) {
            // Pick one of the zone's types by name and map it to its index.
            return DimensionalObjectivesDataLoader.typeIndexFromName(
                zone.types().get(rng.nextInt(zone.types().size())));
        }
        return entry.allowedTypes().get(rng.nextInt(entry.allowedTypes().size()));
    }

    private static void announceHyperspaceZone(ServerPlayer player, ObjectiveAssignment assignment) {
        if (assignment.instanceId() == null) {
            return;
        }
        HyperspaceZone zone = HyperspaceZoneSavedData.get(player.getServer()).get(assignment.instanceId());
        if (zone == null) {
            return;
        }
        MutableComponent types = Component.empty();
        // Type names are joined with " / ", for example a two-type zone reads "Fire / Water" once
        // translated.
        for (int i = 0; i < zone.types().size(); i++) {
            if (i > 0) {
                types.append(" / ");
            }
            types.append(Component.translatable("cobblemon.type." + zone.types().get(i)));
        }
        // The star count is rendered as repeated stars, so a 3-star zone shows "★★★".
        player.sendSystemMessage(Component.translatable(
            "cobblesafari.hyperspace.zone_info", "★".repeat(zone.star()), types));
        // Triggered once per assignment roll, with the zone's star count.
        ModCriteria.WILD_ZONE_ENTERED.trigger(player, zone.star());
    }

    /** Accepts "pikachu" / "poipole" / an already-qualified id, returns a qualified id. */
    private static String normalizeSpeciesId(String raw) {
        // Locale.ROOT keeps lowercasing independent of the server locale. For example, " Pikachu "
        // becomes "cobblemon:pikachu", while "mymod:foo" is kept as is.
        String s = raw.trim().toLowerCase(Locale.ROOT);
        return s.indexOf(':') >= 0 ? s : "cobblemon:" + s;
    }

    // ---- daily system reset --------------------------------------------------

    /**
     * Runs the daily system reset once per local day, after the configured reset
     * hour (or right away when more than a whole day was missed). The last reset
     * day lives in ObjectivesSavedData so it survives restarts without forcing an
     * immediate retroactive reset.
     */
    public static void tickDailyScheduler(MinecraftServer server) {
        try {
        ObjectivesSavedData data = ObjectivesSavedData.get(server);
        long todayEpoch = LocalDate.now(ZONE).toEpochDay();
        long last = data.getLastDailyResetEpochDay();

        if (last < 0) {
            // First scheduler run: mark an earlier day so we do NOT retroactively
            // reset objectives on a world's first activation.
            data.setLastDailyResetEpochDay(todayEpoch - 1);
            return;
        }

        int rh = MiscConfig.getDailySystemResetHour();
        boolean pastResetHour = LocalTime.now(ZONE).getHour() >= rh;
        // Example with last = day 100: on day 101 it runs only once the reset hour is reached. On
        // day 102 or later it runs at once, whatever the hour.
        boolean shouldRun = (todayEpoch > last && pastResetHour) || (todayEpoch > last + 1);
        if (!shouldRun) {
            return;
        }

        runDailyReset(server);
        // Stored only after a successful reset, so a throw leaves the old day in place and a later
        // tick tries again.
        data.setLastDailyResetEpochDay(todayEpoch);
        } catch (Exception e) {
            logOnce("tickDailyScheduler", e);
        }
    }

    /** Runs the daily reset immediately, regardless of the schedule. */
    public static void forceDailyReset(MinecraftServer server) {
        try {
            runDailyReset(server);
        } catch (Exception e) {
            logOnce("forceDailyReset", e);
        }
    }

    private static void runDailyReset(MinecraftServer server) {
        ObjectivesSavedData data = ObjectivesSavedData.get(server);
        // Non-instanced assignments freshly re-rolled this cycle for online players
        // currently in that context, as "player|key".
        Set<String> kept = new HashSet<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            String key = computeCurrentKey(player);
            // Instanced keys contain '@' and are skipped. Instanced assignments survive the daily
            // reset and leave only through purgeInstance.
            if (key == null || key.indexOf('@') >= 0) {
                continue;
            }
            // The old assignment is removed even if the new roll fails, which leaves the player
            // with none for this key.
            data.remove(player.getUUID(), key);
            ObjectiveAssignment rolled = rollAssignment(player, key);
            if (rolled != null) {
                data.put(player.getUUID(), rolled);
                // Composite form is "<player uuid>|<key>", matched exactly in the sweep below.
                kept.add(player.getUUID() + "|" + key);
                sync(player, rolled);
            }
        }
        // Every other non-instanced assignment is dropped, so it is rolled anew
        // the next time its player enters that context.
        for (ObjectivesSavedData.PlayerAssignment pa : data.getNonInstancedAssignments()) {
            String composite = pa.player() + "|" + pa.assignment().key();
            if (!kept.contains(composite)) {
                data.remove(pa.player(), pa.assignment().key());
            }
        }
    }

    // ---- instance cleanup hook ------------------------------------------------

    public static void purgeInstance(MinecraftServer server, String dimensionId, UUID instanceId) {
        // Key built by keyOf, the same format the lookup path uses.
        String key = ObjectiveAssignment.keyOf(dimensionId, instanceId);
        // Removes this instance's assignment from every player at once.
        ObjectivesSavedData.get(server).removeKeyForAll(key);
    }

    // ---- shiny / alpha spawn guarantee ----------------------------------------

    private static boolean guaranteesSpawn(TaskType type) {
        return type == TaskType.TASK_CATCH_SHINY
            || type == TaskType.TASK_CATCH_ALPHA
            || type == TaskType.TASK_CATCH_ALPHASHINY;
    }

    /**
     * Applies a pending shiny / alpha spawn guarantee to the given pokemon.
     * Failsafe: everything is caught and logged once.
     */
    public static void tryConsumeSpawnGuarantee(ServerPlayer player, PokemonEntity pe) {
        try {
            consumeSpawnGuaranteeInternal(player, pe);
        } catch (Exception e) {
            logOnce("tryConsumeSpawnGuarantee", e);
        }
    }

    private static void consumeSpawnGuaranteeInternal(ServerPlayer player, PokemonEntity pe) {
        ObjectiveAssignment assignment = activeAssignment(player);
        if (assignment == null) {
            return;
        }
        long now = player.serverLevel().getGameTime();
        for (ObjectiveTask task : assignment.tasks()) {
            // Only open shiny / alpha tasks are eligible.
            if (task.isComplete() || task.type() == null || !guaranteesSpawn(task.type())) {
                continue;
            }
            // A guarantee fires only while pending and once its trigger game time has been
            // reached.
            if (!task.isSpawnGuaranteePending() || now < task.spawnGuaranteeTriggerGameTime()) {
                continue;
            }

            // Toggles match what CATCH verifies: shiny flag for shiny tasks,
            // alpha flag for alpha tasks. The alpha attempt is skipped when the
            // pokemon is already alpha.
            if (task.type() != TaskType.TASK_CATCH_ALPHA) {
                // SHINY and ALPHASHINY tasks force shiny; ALPHA and ALPHASHINY tasks attempt
                // alpha.
                pe.getPokemon().setShiny(true);
            }
            if (task.type() != TaskType.TASK_CATCH_SHINY && !pe.getPokemon().isAlpha()) {
                CobblemonFishingInterop.alterAlphaAttempt(pe);
            }
            // At most one guarantee is consumed per spawned pokemon, even when several tasks are
            // pending.
            task.consumeSpawnGuarantee();
            ObjectivesSavedData.get(player.getServer()).setDirty();
            return;
        }
    }

    // ---- catches ----------------------------------------------------------------

    private static void onCapture(PokemonCapturedEvent event) {
        ServerPlayer player = event.getPlayer();
        Pokemon mon = event.getPokemon();
        String species = mon.getSpecies().getResourceIdentifier().toString();
        boolean shiny = mon.getShiny();
        // The tracked catch context is consumed here. Null means it is unknown, and then neither
        // UNAWARE nor BATTLE tasks count the catch.
        Boolean inBattle = CatchContextTracker.consume(mon.getUuid());

        runEvent(player, task -> captureMutation(task, mon, species, shiny, inBattle));
    }

    private static MutationResult captureMutation(ObjectiveTask task, Pokemon mon,
                                                  String species, boolean shiny, Boolean inBattle) {
        return switch (task.type()) {
            // Any capture counts, with no filter.
            case TASK_CATCH_BASE -> new MutationResult(true, task.addProgress(1));
            case TASK_CATCH_SPECIE -> speciesMatches(species, task.speciesId())
                ? new MutationResult(true, task.addProgress(1))
                : MutationResult.NONE;
            case TASK_CATCH_TYPE -> PowerVariantRegistry.pokemonHasVariantType(mon, task.typeIndex())
                ? new MutationResult(true, task.addProgress(1))
                : MutationResult.NONE;
            case TASK_CATCH_UNIQUE -> uniqueMutation(task, species);
            case TASK_CATCH_SHINY -> shiny
                ? new MutationResult(true, task.markBinaryComplete())
                : MutationResult.NONE;
            case TASK_CATCH_ALPHA -> mon.isAlpha()
                ? new MutationResult(true, task.markBinaryComplete())
                : MutationResult.NONE;
            case TASK_CATCH_ALPHASHINY -> mon.isAlpha() && shiny
                ? new MutationResult(true, task.markBinaryComplete())
                : MutationResult.NONE;
            case TASK_CATCH_UNAWARE -> Boolean.FALSE.equals(inBattle)
                ? new MutationResult(true, task.addProgress(1))
                : MutationResult.NONE;
            case TASK_CATCH_BATTLE -> Boolean.TRUE.equals(inBattle)
                ? new MutationResult(true, task.addProgress(1))
                : MutationResult.NONE;
            default -> MutationResult.NONE;
        };
    }

    // ---- fights -----------------------------------------------------------------

    private static void onBattleVictory(BattleVictoryEvent event) {
        if (event.getWasWildCapture()) {
            return; // a catch, not a fight: never counts as a FIGHT task
        }
        // Collect the original pokemon of every wild loser.
        List<Pokemon> wild = new ArrayList<>();
        for (BattleActor loser : event.getLosers()) {
            if (loser.getType() != ActorType.WILD) {
                continue;
            }
            for (BattlePokemon bp : loser.getPokemonList()) {
                // Each wild loser's original pokemon is tallied, one entry per battle pokemon.
                wild.add(bp.getOriginalPokemon());
            }
        }
        if (wild.isEmpty()) {
            return;
        }

        // Every player on the winning side is credited with all wild losers.
        for (BattleActor winner : event.getWinners()) {
            if (winner.getType() != ActorType.PLAYER) {
                continue;
            }
            ServerPlayer player = resolvePlayer(winner);
            if (player != null) {
                runEvent(player, task -> fightMutation(task, wild));
                // In the distortion dimension, add the defeated wild pokemon to the
                // lifetime tally and trigger the criterion with the new total.
                if (player.level().dimension().location().equals(DISTORTION_DIM)) {
                    // The distortion tally grows by the number of wild losers, independently of
                    // whether any objective progressed.
                    int defeated = ModStats.addAndGet(player, ModStats.DISTORTION_POKEMON_DEFEATED, wild.size());
                    ModCriteria.DISTORTION_DEFEAT.trigger(player, defeated);
                }
            }
        }
    }

    private static MutationResult fightMutation(ObjectiveTask task, List<Pokemon> wild) {
        return switch (task.type()) {
            // Counts every wild loser, so a battle with two wild pokemon adds 2.
            case TASK_FIGHT_BASE -> new MutationResult(true, task.addProgress(wild.size()));
            case TASK_FIGHT_SPECIE -> {
                int n = 0;
                for (Pokemon p : wild) {
                    if (speciesMatches(idOf(p), task.speciesId())) {
                        n++;
                    }
                }
                yield n > 0 ? new MutationResult(true, task.addProgress(n)) : MutationResult.NONE;
            }
            case TASK_FIGHT_TYPE -> {
                int n = 0;
                for (Pokemon p : wild) {
                    if (PowerVariantRegistry.pokemonHasVariantType(p, task.typeIndex())) {
                        n++;
                    }
                }
                yield n > 0 ? new MutationResult(true, task.addProgress(n)) : MutationResult.NONE;
            }
            case TASK_FIGHT_ALPHA -> {
                int n = 0;
                for (Pokemon p : wild) {
                    if (p.isAlpha()) {
                        n++;
                    }
                }
                yield n > 0 ? new MutationResult(true, task.addProgress(n)) : MutationResult.NONE;
            }
            case TASK_FIGHT_UNIQUE -> {
                // wasNew is checked BEFORE recording: a refight of an already-seen
                // species defeats nothing new, so it must not push a mutation.
                boolean anyNew = false;
                boolean justCompleted = false;
                for (Pokemon p : wild) {
                    String s = idOf(p);
                    // Checked before recording, so a species seen earlier in this same battle no
                    // longer counts as new.
                    if (!task.hasSeenSpecies(s)) {
                        anyNew = true;
                    }
                    if (task.recordUniqueSpecies(s)) {
                        justCompleted = true;
                    }
                }
                yield anyNew ? new MutationResult(true, justCompleted) : MutationResult.NONE;
            }
            default -> MutationResult.NONE;
        };
    }

    private static MutationResult uniqueMutation(ObjectiveTask task, String species) {
        // Must be read before recordUniqueSpecies, which marks the species as seen.
        boolean wasNew = !task.hasSeenSpecies(species);
        boolean justCompleted = task.recordUniqueSpecies(species);
        return wasNew ? new MutationResult(true, justCompleted) : MutationResult.NONE;
    }

    // ---- single-event internal triggers --------------------------------------------

    public static void onPokeballOpened(ServerPlayer player) {
        simpleEvent(player, TaskType.TASK_LOOT, 1, false);
    }

    public static void onAuspiciousPokeballOpened(ServerPlayer player) {
        simpleEvent(player, TaskType.TASK_LOOT_FLOATING, 1, false);
    }

    public static void onShiningItemGet(ServerPlayer player) {
        simpleEvent(player, TaskType.TASK_LOOT_SHINING_ITEM, 1, false);
    }

    public static void onObstacleCleared(ServerPlayer player, TaskType task, int blocks) {
        simpleEvent(player, task, blocks, false);
    }

    public static void onBossStart(ServerPlayer player) {
        // Binary events ignore the amount; 0 is passed only to fill the slot.
        simpleEvent(player, TaskType.TASK_CSBOSS_BASE, 0, true);
    }

    public static void onBossWin(ServerPlayer player) {
        simpleEvent(player, TaskType.TASK_CSBOSS_WIN, 0, true);
    }

    public static void onExcavationFinished(ServerPlayer player) {
        simpleEvent(player, TaskType.TASK_UNDERGROUND_BASE, 1, false);
    }

    public static void onExcavationPerfect(ServerPlayer player) {
        simpleEvent(player, TaskType.TASK_UNDERGROUND_PERFECT, 0, true);
    }

    public static void onCsTraderTrade(ServerPlayer player) {
        simpleEvent(player, TaskType.TASK_CSTRADER_BASE, 0, true);
    }

    public static void onGiratinaTrade(ServerPlayer player) {
        simpleEvent(player, TaskType.TASK_GIRATINACORE_BASE, 0, true);
    }

    /**
     * Fires a non-catch, non-fight event: mutates every open task of the target
     * type (adds the amount, or instant completion when binary).
     */
    private static void simpleEvent(ServerPlayer player, TaskType target, int amount, boolean binary) {
        runEvent(player, task -> {
            // Only tasks of exactly the target type are touched; other open tasks report no
            // progress.
            if (task.type() != target) {
                return MutationResult.NONE;
            }
            return new MutationResult(true, binary ? task.markBinaryComplete() : task.addProgress(amount));
        });
    }

    // ---- shared event engine ------------------------------------------------------

    /**
     * One handler invocation that must never take the calling event pipeline
     * down with it: any throw is logged ONCE and swallowed.
     */
    private static void runEvent(ServerPlayer player, TaskMutator mutator) {
        try {
            runEventInternal(player, mutator);
        } catch (Exception e) {
            logOnce("runEvent", e);
        }
    }

    private static void runEventInternal(ServerPlayer player, TaskMutator mutator) {
        ObjectiveAssignment assignment = activeAssignment(player);
        if (assignment == null) {
            return;
        }
        boolean changed = false;
        List<ObjectiveTask> justCompleted = new ArrayList<>();
        for (ObjectiveTask task : assignment.tasks()) {
            // Completed tasks are never handed to the mutator again, so their rewards cannot be
            // granted twice.
            if (task.isComplete() || task.type() == null) {
                continue;
            }
            MutationResult result = mutator.apply(task);
            if (result.progressed()) {
                changed = true;
            }
            if (result.justCompleted()) {
                justCompleted.add(task);
            }
        }
        // Without progress nothing is saved, rewarded or synced.
        if (!changed) {
            return;
        }

        ObjectivesSavedData data = ObjectivesSavedData.get(player.getServer());
        // Per-task rewards are given before the final reward check below.
        for (ObjectiveTask task : justCompleted) {
            ObjectivesRewardService.giveTaskReward(player, task);
            // Counted only on the same branch that grants the per-task reward above.
            ModStats.award(player, ModStats.DIMENSIONAL_TASKS_COMPLETED);
        }
        // One pickup sound per event (never per task), so a simultaneous
        // multi-completion plays a single sound.
        if (!justCompleted.isEmpty()) {
            ClaimSounds.playPickup(player);
        }
        // Finalizing comes after the per-task rewards, so the task that completes the set is
        // rewarded first.
        maybeFinalize(player, assignment);
        // Marks the save dirty because task progress on the stored assignment has changed.
        data.setDirty();
        sync(player, assignment);
    }

    private static void maybeFinalize(ServerPlayer player, ObjectiveAssignment assignment) {
        if (!assignment.allComplete() || assignment.isFinalRewardGiven()) {
            return;
        }
        ResourceLocation dim = ResourceLocation.tryParse(assignment.dimensionId());
        DimensionalObjectivesDefinition def = dim == null
            ? null
            : DimensionalObjectivesRegistry.get(dim);
        // Final rewards are skipped when the definition no longer resolves, yet the assignment is
        // still marked and the criterion still fires.
        if (def != null) {
            ObjectivesRewardService.giveFinalRewards(player, def);
        }
        // This flag keeps the final reward to once per assignment, however many later events
        // arrive.
        assignment.markFinalRewardGiven();
        ModCriteria.OBJECTIVES_COMPLETED.trigger(player);
    }

    private static void sync(ServerPlayer player, ObjectiveAssignment assignment) {
        List<ObjectivesHudSyncPayload.ObjectiveView> views = new ArrayList<>();
        for (ObjectiveTask task : assignment.tasks()) {
            views.add(new ObjectivesHudSyncPayload.ObjectiveView(
                task.taskId(), task.targetCount(), task.progress(),
                task.isComplete(), task.speciesId(), task.typeIndex()));
        }
        Services.PLATFORM.sendPayloadToPlayer(player, new ObjectivesHudSyncPayload(true, views));
    }

    // ---- helpers ---------------------------------------------------------------------

    private static ServerPlayer resolvePlayer(BattleActor actor) {
        // Only entity-backed actors whose entity is a ServerPlayer are credited; any other winner
        // gets nothing.
        if (actor instanceof EntityBackedBattleActor<?> backed
            && backed.getEntity() instanceof ServerPlayer sp) {
            return sp;
        }
        return null;
    }

    private static String idOf(Pokemon pokemon) {
        return pokemon.getSpecies().getResourceIdentifier().toString();
    }

    private static boolean speciesMatches(String capturedId, String targetId) {
        // An empty or missing target never matches, whatever was caught or defeated.
        if (targetId == null || targetId.isEmpty()) {
            return false;
        }
        // Both sides are normalized, so a target of "pikachu" matches a caught
        // "cobblemon:pikachu".
        return normalizeSpeciesId(capturedId).equalsIgnoreCase(normalizeSpeciesId(targetId));
    }

    @FunctionalInterface
    private interface TaskMutator {
        MutationResult apply(ObjectiveTask task);
    }

    /**
     * progressed decides whether anything is saved and synced. justCompleted decides whether a
     * task reward is granted.
     */
    private record MutationResult(boolean progressed, boolean justCompleted) {
        private static final MutationResult NONE = new MutationResult(false, false);
    }
}
