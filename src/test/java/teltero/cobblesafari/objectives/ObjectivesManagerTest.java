/*
 * Covers objective assignment, progress, rewards and resets. Each test builds a dimension from
 * JSON through DimensionalObjectivesDataLoader and creates it on the test's MinecraftServer. It
 * then teleports the player in and ticks once so an ObjectiveAssignment is handed out. Next it
 * fires Cobblemon events or ObjectivesManager's public hooks. Results are read back from
 * ObjectivesSavedData, the player, or ClientObjectivesHud.current. The helpers share the mutable
 * server and player fields, and StandInHost.start must run once before any test joins a player.
 */
package teltero.cobblesafari.objectives;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.time.LocalDate;
import java.util.*;
import java.util.function.Consumer;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.events.pokeball.ThrownPokeballHitEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.spawning.SpawnCause;
import com.cobblemon.mod.common.api.spawning.context.SpawningContext;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.battles.actor.*;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.*;
import example.StandInHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.stats.Stats;
import org.junit.jupiter.api.*;
import teltero.cobblesafari.advancement.ModCriteria;
import teltero.cobblesafari.advancement.ModCriteria.CountTrigger.Instance;
import teltero.cobblesafari.client.objectives.ClientObjectivesHud;
import teltero.cobblesafari.data.*;
import teltero.cobblesafari.dungeon.hyperspace.HyperspaceZone;
import teltero.cobblesafari.dungeon.sub.SubDungeonManager;
import teltero.cobblesafari.init.*;
import teltero.cobblesafari.warpride.WarpRideTest;
import teltero.cobblesafari.warpride.logic.WarpRideDestinationRegistry;

class ObjectivesManagerTest {
    /**
     * Static so generated dimension ids keep climbing for the whole run, even though JUnit builds
     * a new test object per method.
     */
    static int dims;
    MinecraftServer server = new MinecraftServer();
    ServerPlayer player = StandInHost.join(server, "Ace");

    @BeforeAll
    static void start() {
        StandInHost.start();
    }

    /**
     * Loads a one-dimension definition (instanced flag, one final reward, and the given task
     * objects joined with commas), then creates that level. The first call yields "test:d0", the
     * next "test:d1".
     */
    ServerLevel dim(boolean instanced, String... tasks) {
        String id = "test:d" + dims++;
        DimensionalObjectivesDataLoader.load(new StringReader("{'" + id + "':{'instanced':" + instanced
                + ",'finalRewards':['cobblesafari:rotom_phone'],'tasks':[" + String.join(",", tasks) + "]}}"));
        return server.createLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(id)));
    }

    static String task(String type) {
        return task(type, 1, "");
    }

    /**
     * countMin and countMax are both count, so the target is fixed. extra is pasted in raw and
     * must start with a comma, for example ",'species':['ghost']".
     */
    static String task(String type, int count, String extra) {
        return "{'type':'" + type + "','weight':1,'countMin':" + count + ",'countMax':" + count
                + ",'reward':'cobblesafari:rotom_phone'" + extra + "}";
    }

    /**
     * One tickServer after the teleport lets the manager react to the new dimension. The lookup
     * gives null when no assignment exists for that dimension id. With instance(), x=5 falls
     * inside the recorded bounds (0..10) and x=500 outside.
     */
    ObjectiveAssignment enter(ServerLevel level, int x) {
        player.teleportTo(level, x, 64, 0, 0, 0);
        server.tickServer();
        String dim = level.dimension().location().toString();
        return ObjectivesSavedData.get(server).getForPlayer(player.getUUID()).stream()
                .filter(a -> a.dimensionId().equals(dim)).findFirst().orElse(null);
    }

    /**
     * Records a non-deleting instance spanning BlockPos.ZERO to (10,100,10). The random id later
     * shows up in instanced assignment keys as "dim@id".
     */
    UUID instance(ServerLevel level) {
        var id = UUID.randomUUID();
        DungeonPositionSavedData.get(server).recordInstance(new DungeonInstanceRecord(id,
                level.dimension().location().toString(), BlockPos.ZERO, new BlockPos(10, 100, 10), false));
        return id;
    }

    /**
     * The species path and the single elemental type share the name, so mon("ghost") satisfies
     * both species and type filters for ghost.
     */
    static Pokemon mon(String name) {
        Pokemon p = new Pokemon();
        p.setSpecies(new Species(ResourceLocation.parse("cobblemon:" + name), List.of(new ElementalType(name))));
        return p;
    }

    /**
     * Passing null skips the pokeball-hit event entirely. True or false first sets or clears a
     * battle id on a new entity, so battle state is known before the capture event.
     */
    void capture(Pokemon mon, Boolean battling) {
        if (battling != null) {
            PokemonEntity e = new PokemonEntity(player.level(), mon);
            e.setBattleId(battling ? UUID.randomUUID() : null);
            CobblemonEvents.THROWN_POKEBALL_HIT.emit(new ThrownPokeballHitEvent(e));
        }
        CobblemonEvents.POKEMON_CAPTURED.emit(new PokemonCapturedEvent(mon, player));
    }

    /**
     * One player actor against one PokemonBattleActor per wild Pokémon. The capture flag is handed
     * to BattleVictoryEvent unchanged.
     */
    void defeat(boolean capture, Pokemon... wild) {
        CobblemonEvents.BATTLE_VICTORY.emit(new BattleVictoryEvent(List.of(new PlayerBattleActor(player, List.of())),
                Arrays.stream(wild).map(p -> (BattleActor) new PokemonBattleActor(new BattlePokemon(p))).toList(), capture));
    }

    /**
     * Reads only the first task, which is enough for the single-task dimensions most tests build.
     */
    static int progress(ObjectiveAssignment a) {
        return a.tasks().getFirst().progress();
    }

    @Test
    void enterLeaveRestartRejoin() {
        // An instanced dimension whose one task needs three distinct catches. It is entered at
        // x=5, inside the recorded instance.
        var level = dim(true, task("catch_unique", 3, ""));
        instance(level);
        var a = enter(level, 5);
        assertEquals(3, ClientObjectivesHud.current.objectives().get(2).targetCount());
        capture(mon("eevee"), null);
        enter(server.overworld(), 0);
        // Leaving for the overworld hides the HUD.
        assertFalse(ClientObjectivesHud.current.visible());

        server.halt();
        // The new server is built on the old one's disk, so saved objective data survives the
        // restart.
        server = new MinecraftServer(server.disk());
        var id = player.getUUID();
        // The player is rebuilt with the same UUID in the instanced level, so saved assignments
        // still match.
        player = new ServerPlayer(server, server.createLevel(level.dimension()), "Ace");
        player.setUUID(id);
        player.setPos(500, 64, 500); // outside the footprint
        Minecraft.getInstance().connect(server, player);
        server.getPlayerList().placeNewPlayer(player);
        // On rejoin the HUD shows the restored progress of 1.
        assertEquals(1, ClientObjectivesHud.current.objectives().getFirst().progress());
        // A repeat eevee, caught while outside the footprint, leaves progress at 1.
        capture(mon("eevee"), null);
        assertEquals(1, progress(ObjectivesSavedData.get(server).get(id, a.key())));
    }

    @Test
    void catchesAndRewards() {
        record Case(String task, Pokemon yes, Boolean yesBattle, Pokemon no, Boolean noBattle) {
        }
        // All three share one species, so shiny or alpha alone separates them.
        Pokemon shiny = mon("poison"), alpha = mon("poison"), plain = mon("poison");
        shiny.setShiny(true);
        alpha.setAlpha(true);
        // Species ' Ghost' still matches mon("ghost"), so leading spaces and case don't block the
        // match.
        for (Case c : List.of(new Case(task("catch_specie", 1, ",'species':[' Ghost']"), mon("ghost"), null, plain, null),
                new Case(task("catch_type", 1, ",'types':['ghost']"), mon("ghost"), null, plain, null),
                new Case(task("catch_shiny"), shiny, null, alpha, null),
                new Case(task("catch_unaware"), plain, false, plain, true),
                new Case(task("catch_battle"), plain, true, plain, null))) {
            // A fresh non-instanced dimension per case, so progress never carries over.
            var a = enter(dim(false, c.task()), 0);
            // The non-matching capture must leave progress at 0 before the matching ones run.
            capture(c.no(), c.noBattle());
            assertEquals(0, progress(a));
            capture(c.yes(), c.yesBattle());
            // The second matching capture checks that a complete task isn't rewarded again. Only
            // one sound is played in the case's level.
            capture(c.yes(), c.yesBattle());
            assertTrue(a.allComplete(), c.task());
            assertEquals(1, player.level().playedSounds.size());
        }
        // Across the five cases the inventory ends with 20 rotom phones.
        assertEquals(20, player.getInventory().countItem(ModItems.ROTOM_PHONE));
        assertEquals(1, player.connection.sent.size()); // one title at a time
        // One completion criterion fires per case.
        assertEquals(5, ModCriteria.OBJECTIVES_COMPLETED.fired.stream().filter(f -> f.player() == player).count());
    }

    @Test
    void wildVictories() {
        var a = enter(dim(false, task("fight_specie", 5, ",'species':['ghost']")), 0);
        // Two ghosts and a poison in one victory add 2 toward the ghost target.
        defeat(false, mon("ghost"), mon("ghost"), mon("poison"));
        // A victory flagged as a capture adds nothing, so progress stays 2.
        defeat(true, mon("ghost"));
        assertEquals(2, progress(a));

        assertNotNull(enter(server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("cobblesafari:dungeon_distortion"))), 0));
        // In the distortion dungeon every defeated Pokémon counts toward the stat whatever its
        // species: 2 + 1 = 3.
        defeat(false, mon("ghost"), mon("poison"));
        defeat(false, mon("ghost"));
        assertEquals(3, player.getStats().getValue(Stats.CUSTOM.get(ModStats.DISTORTION_POKEMON_DEFEATED)));
        var test = ModCriteria.DISTORTION_DEFEAT.fired.getLast().test();
        // The criterion carries the running total: it matches 3 but not 4.
        assertTrue(test.test(new Instance(3)) && !test.test(new Instance(4)));
    }

    @Test
    void publicTriggers() {
        // Maps each task type to the hook that should complete a one-count task of that type.
        Map<String, Consumer<ServerPlayer>> cases = Map.of("loot", ObjectivesManager::onPokeballOpened,
                "loot_floating", ObjectivesManager::onAuspiciousPokeballOpened,
                "loot_shining_item", ObjectivesManager::onShiningItemGet,
                "csboss_base", ObjectivesManager::onBossStart,
                "csboss_win", ObjectivesManager::onBossWin,
                "underground_base", ObjectivesManager::onExcavationFinished,
                "underground_perfect", ObjectivesManager::onExcavationPerfect,
                "cstrader_base", ObjectivesManager::onCsTraderTrade,
                "giratinacore_base", ObjectivesManager::onGiratinaTrade);
        cases.forEach((type, trigger) -> {
            var a = enter(dim(false, task(type)), 0);
            trigger.accept(player);
            assertTrue(a.allComplete(), type);
        });
        var a = enter(dim(false, task("underground_base", 5, "")), 0);
        // The type is read from the assignment's second task, and the first task ends at 3, so one
        // call adds the whole amount.
        ObjectivesManager.onObstacleCleared(player, a.tasks().get(1).type(), 3);
        assertEquals(3, progress(a));
    }

    @Test
    void dailyResetAndPurge() {
        // An instanced assignment (kept) and a plain one (old) are created for the same player.
        var inst = dim(true, task("loot", 5, ""));
        var id = instance(inst);
        var kept = enter(inst, 5);
        var old = enter(dim(false, task("loot", 5, "")), 0);
        var data = ObjectivesSavedData.get(server);
        var gone = UUID.randomUUID();
        // The same assignment is also stored under an unknown player id to see it dropped.
        data.put(gone, old);
        long today = LocalDate.now().toEpochDay();
        // The last reset is set two days back, so the scheduler's next tick must run a reset.
        data.setLastDailyResetEpochDay(today - 2);
        ObjectivesManager.tickDailyScheduler(server);
        assertEquals(today, data.getLastDailyResetEpochDay());
        // The plain assignment is replaced by a new object, while the unknown player's entry
        // disappears.
        assertNotSame(old, data.get(player.getUUID(), old.key()));
        assertNull(data.get(gone, old.key()));
        // Instanced assignments survive the daily reset untouched.
        assertSame(kept, data.get(player.getUUID(), kept.key()));
        // Purging the instance by dimension and id removes its assignment.
        ObjectivesManager.purgeInstance(server, kept.dimensionId(), id);
        assertNull(data.get(player.getUUID(), kept.key()));
    }

    @Test
    void spawnGuaranteeOnCobblemonsSpawnForThePlayer() {
        for (String type : List.of("catch_shiny", "catch_alpha")) {
            var a = enter(dim(false, task(type)), 0);
            List<Boolean> changed = new ArrayList<>();
            for (int i = 0; i < 6; i++) { // not before its time, not with no player as cause, then one a task
                // Game time jumps to the task's guarantee time at i=1 and stays there for later
                // spawns.
                if (i == 1) {
                    player.level().setGameTime(a.tasks().getFirst().spawnGuaranteeTriggerGameTime());
                }
                PokemonEntity e = new PokemonEntity(player.level(), mon("poison"));
                // Only i=1 has no player as spawn cause.
                CobblemonEvents.POKEMON_ENTITY_SPAWN.emit(new SpawnEvent<>(e, new SpawningContext(new SpawnCause(i == 1 ? null : player))));
                changed.add(e.getPokemon().getShiny() || e.getPokemon().isAlpha());
            }
            // Index 0 spawns before the guarantee time, index 1 has no player cause, indexes 2 to
            // 4 are altered, and index 5 is not.
            assertEquals(List.of(false, false, true, true, true, false), changed, type);
        }
    }

    @Test
    void aDiverHandedOffToAFireDestinationCatchesItsSpecies() {
        // The species 'instance' makes the task draw its species from the zone tied to the
        // instance.
        DimensionalObjectivesDataLoader.load(new StringReader("{'cobblesafari:hyperspace':{'instanced':true,'tasks':["
                + task("catch_specie", 1, ",'species':['instance']") + "]}}"));
        // The parent has a 100000-tick timer and isn't deleting. Two ticks follow before the
        // assignment is read.
        assertTrue(SubDungeonManager.beginGeneration(server, player, WarpRideTest.parent(player, 100_000, false), 1, 1, 100));
        server.tickServer();
        server.tickServer();
        var a = ObjectivesSavedData.get(server).getForPlayer(player.getUUID()).iterator().next();
        List<String> fire = WarpRideDestinationRegistry.species(1);
        // The zone is tier 1 with type fire and the registry's species list for destination 1.
        assertEquals(new HyperspaceZone(1, List.of("fire"), fire), HyperspaceZoneSavedData.get(server).get(a.instanceId()));
        ObjectiveTask t = a.tasks().getFirst();
        assertTrue(fire.contains(t.speciesId()));
        capture(mon("eevee"), null);
        assertEquals(0, t.progress());
        // Only a Pokémon whose path equals the chosen species id counts.
        capture(mon(ResourceLocation.parse(t.speciesId()).getPath()), null);
        assertEquals(1, t.progress());
    }

    /**
     * Renders the in-game GUI into a recording GuiGraphics and returns what it drew, one entry per
     * HUD line.
     */
    List<String> hud() {
        GuiGraphics g = new GuiGraphics();
        Minecraft.getInstance().gui.render(g, null);
        return g.drawn;
    }

    @Test
    void theHudDrawsTheDistortionTasksAndTheShippedRewardsArrive() {
        var a = enter(server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("cobblesafari:dungeon_distortion"))), 0);
        // The "" key soaks up tasks with no reward and is removed before checking. The candy and
        // ball entries start at 1, before any task rewards are added.
        Map<String, Integer> expected = new HashMap<>(Map.of("", 0, "cobblemon:rare_candy", 1, "cobblemon:ultra_ball", 1));
        for (ObjectiveTask t : a.tasks()) {
            ObjectivesManager.onObstacleCleared(player, t.type(), 1);
            // HUD lines follow task order, so the task's index picks its line.
            String line = hud().get(a.tasks().indexOf(t));
            assertTrue(line.startsWith("text cobblesafari.objectives.hud.") && line.contains(".task." + t.taskId())
                    && line.endsWith(", " + t.progress() + ", " + t.targetCount() + "]"), line);
            // Clearing the full target count finishes the task, and its reward goes into the
            // expected tally.
            ObjectivesManager.onObstacleCleared(player, t.type(), t.targetCount());
            expected.merge(t.reward(), 1, Integer::sum);
        }
        expected.remove("");
        expected.forEach((id, n) -> assertEquals(n, player.getInventory().countItem(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id))), id));
        // After every task is done the HUD still draws three lines. Back in the overworld it draws
        // none.
        assertEquals(3, hud().size());
        enter(server.overworld(), 0);
        assertEquals(List.of(), hud());
    }

    @Test
    void instancedZone() {
        var level = dim(true, task("catch_type", 1, ",'typesFromInstance':true"));
        // A tier 3 zone of fire and water is tied to the instance before entry.
        HyperspaceZoneSavedData.get(server).put(instance(level), new HyperspaceZone(3, List.of("fire", "water"), List.of()));
        for (ObjectiveTask t : enter(level, 5).tasks()) {
            // typesFromInstance restricts every task's typeIndex to 1 or 2.
            assertTrue(t.typeIndex() == 1 || t.typeIndex() == 2);
        }
        // The zone info message is built from the tier and both type keys.
        assertEquals("cobblesafari.hyperspace.zone_info[\u2605\u2605\u2605, cobblemon.type.fire / cobblemon.type.water]",
                player.messages.getLast().getString());
        assertTrue(ModCriteria.WILD_ZONE_ENTERED.fired.getLast().test().test(new Instance(3)));
        int messages = player.messages.size();
        enter(server.overworld(), 0);
        enter(level, 5);
        // Re-entering the same zone sends no second zone message.
        assertEquals(messages, player.messages.size());
    }

    @Test
    void weightedPickKeysAndStickyInstance() {
        // A weight of 0 against 5 picks loot, and with both at 0 the last entry (loot) is picked.
        for (String w : List.of("5", "0")) { // all at 0: the last
            var a = enter(dim(false, "{'type':'catch_base','weight':0}", "{'type':'loot','weight':" + w + "}"), 0);
            assertTrue(a.tasks().stream().allMatch(t -> t.type() == TaskType.TASK_LOOT));
        }
        // No instance is recorded for this dimension, so entering gives no assignment.
        assertNull(enter(dim(true, task("catch_specie", 1, ",'species':['instance']")), 5));

        var level = dim(true, task("loot", 3, ""));
        var id = instance(level);
        var inside = enter(level, 5);
        assertEquals(level.dimension().location() + "@" + id, inside.key());
        // The player steps outside the footprint in the same dimension. The next loot still counts
        // toward the instance assignment.
        enter(level, 500);
        ObjectivesManager.onPokeballOpened(player);
        assertEquals(1, progress(inside));
        // Re-recording the instance with the deleting flag and zero bounds, then ticking, hides
        // the HUD.
        DungeonPositionSavedData.get(server).recordInstance(new DungeonInstanceRecord(id,
                inside.dimensionId(), BlockPos.ZERO, BlockPos.ZERO, true));
        server.tickServer();
        assertFalse(ClientObjectivesHud.current.visible());
    }
}
