/*
 * Drives the portal spawner block entity inside a running server world. Each test places the block
 * with the player's item, passes Settings through applySettings, and moves time forward with
 * tickServer or by setting the game time. It then reads the result from the open payload (status
 * and remaining ticks) and from the portal block entity one block above. The server, player and
 * level are rebuilt before every test, and reload rebuilds the entity from saved NBT so schedules
 * can be checked across a save. The last test sends the same settings through the configuration
 * screen that opens when the block is used.
 */
package teltero.cobblesafari.block.dungeon;

import static org.junit.jupiter.api.Assertions.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static teltero.cobblesafari.block.dungeon.PortalSpawnerMode.*;
import static teltero.cobblesafari.block.dungeon.PortalSpawnerStatus.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import example.StandInHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import teltero.cobblesafari.block.dungeon.PortalSpawnerBlockEntity.Settings;
import teltero.cobblesafari.init.ModBlocks;

class PortalSpawnerBlockEntityTest {
    static final BlockPos POS = new BlockPos(3, 64, 5);
    static final HolderLookup.Provider NONE = HolderLookup.Provider.EMPTY;
    /**
     * Destination that the portal ends up with when the requested dungeon cannot be used, as
     * applySettingsRules checks.
     */
    static final String DISTORTION = "cobblesafari:dungeon_distortion";
    MinecraftServer server;
    ServerPlayer player;
    ServerLevel level;

    @BeforeEach
    void setUp() {
        StandInHost.start();
        server = new MinecraftServer();
        player = StandInHost.join(server, "Owner");
        level = server.overworld();
    }

    PortalSpawnerBlockEntity place(BlockPos pos) {
        player.setItemInHand(MAIN_HAND, new ItemStack(ModBlocks.PORTAL_SPAWNER));
        player.getMainHandItem().getItem().useOn(new UseOnContext(player, MAIN_HAND, hit(pos)));
        return (PortalSpawnerBlockEntity) level.getBlockEntity(pos);
    }

    /**
     * A hit on the top face at pos; the tests read the placed entity back at pos itself.
     */
    static BlockHitResult hit(BlockPos pos) {
        return new BlockHitResult(Vec3.ZERO, Direction.UP, pos, false);
    }

    /**
     * Arguments are enabled, destination, lifespan seconds, mode, interval seconds, the two
     * random-interval bounds and minimum signal. Lifespan is fixed at 10 seconds here, so every
     * portal stays open for 200 ticks.
     */
    void apply(PortalSpawnerBlockEntity be, String dest, PortalSpawnerMode mode, int interval, int signal) {
        be.applySettings(level, new Settings(true, dest, 10, mode, interval, 0, 0, signal));
    }

    DungeonPortalBlockEntity portal() {
        return level.getBlockEntity(POS.above()) instanceof DungeonPortalBlockEntity p ? p : null;
    }

    /**
     * Pairs the status, decoded by ordinal from the open payload, with the ticks left until the
     * next change. Building the payload can itself open an overdue portal, as
     * checkScheduleBranches relies on.
     */
    List<?> status(PortalSpawnerBlockEntity be) {
        var v = be.createOpenPayload(level);
        return List.of(PortalSpawnerStatus.values()[v.status()], v.remainingTicks());
    }

    /**
     * Installs a fresh entity loaded only from the tag in place of the old one, so later reads see
     * nothing that wasn't saved.
     */
    PortalSpawnerBlockEntity reload(CompoundTag tag) {
        var be = new PortalSpawnerBlockEntity(POS, level.getBlockState(POS));
        be.loadWithComponents(tag, NONE);
        level.setBlockEntity(be);
        return be;
    }

    void put(BlockPos pos, Block block) {
        level.setBlockAndUpdate(pos, block.defaultBlockState());
    }

    void run(int ticks) {
        for (; ticks > 0; ticks--) {
            server.tickServer();
        }
    }

    @Test
    void intervalCyclesAndCatchUp() {
        var be = place(POS);
        assertEquals(Direction.NORTH, level.getBlockState(POS).getValue(PortalSpawnerBlock.FACING));
        // A 5-second interval makes one cycle 200 open ticks plus 100 cooldown ticks, so the next
        // portal is due at t0 + 300.
        apply(be, "", INTERVAL, 5, 1);
        long t0 = level.getGameTime();
        // Applying enabled settings opens a portal at once; 200 is the 10-second lifespan in
        // ticks.
        assertEquals(List.of(OPEN, 200L), status(be));
        run(220);
        assertNull(portal());
        assertEquals(COOLDOWN, status(be).get(0));
        run(100);
        assertEquals(t0 + 300, portal().getSpawnTick());
        // The jump skips many cycles. The new portal's spawn tick is t0 + 3000, the last 300-tick
        // slot not after t0 + 3040, so the schedule keeps its grid instead of restarting from the
        // current time.
        level.setGameTime(t0 + 3040);
        run(20);
        assertEquals(t0 + 3000, portal().getSpawnTick());
    }

    @Test
    void randomDelaysInBoundsAndReloadable() {
        var be = place(POS);
        // Bounds are given as 30 then 10; the asserted delays of 200 to 600 ticks are 10 to 30
        // seconds at 20 ticks per second.
        be.applySettings(level, new Settings(true, "", 10, RANDOM_INTERVAL, 0, 30, 10, 1));
        for (int cycle = 0; cycle < 3; cycle++) {
            long spawn = portal().getSpawnTick();
            run(220);
            // Game time plus remaining ticks is the next spawn; subtracting this spawn and its 200
            // open ticks leaves only the random cooldown.
            long delay = level.getGameTime() + (long) status(be).get(1) - spawn - 200;
            assertTrue(delay >= 200 && delay <= 600);
            // Running the delay from spawn + 220 lands 20 ticks after the next spawn, so the next
            // cycle again starts with a portal open.
            run((int) delay);
        }
        // The tag is saved before the 100,000-tick jump and the status is read after it. The
        // portal is then removed and the entity reloaded from the old tag, so equality means the
        // chosen delay comes back from the tag alone.
        var saved = be.saveWithoutMetadata(NONE);
        level.setGameTime(level.getGameTime() + 100_000);
        var kept = status(be);
        level.removeBlock(POS.above(), false);
        assertEquals(kept, status(reload(saved)));
    }

    @Test
    void checkScheduleBranches() {
        var be = place(POS);
        put(POS.above(), Blocks.STONE);
        apply(be, "", INTERVAL, 5, 1);
        long due = level.getGameTime();
        assertEquals(BLOCKED, status(be).get(0));
        level.removeBlock(POS.above(), false);
        run(20);
        // Once the cell is clear, the portal keeps the tick of the slot it missed, not the tick it
        // actually appeared.
        assertEquals(due, portal().getSpawnTick());
        // Changing the interval while a portal is open recomputes the cooldown from the same
        // spawn: due + 200 open + 200 interval ticks.
        apply(be, "", INTERVAL, 10, 1);
        run(220);
        assertEquals(List.of(COOLDOWN, due + 400 - level.getGameTime()), status(be));
        // Changing only the destination leaves the running cooldown untouched.
        apply(be, DISTORTION, INTERVAL, 10, 1);
        assertEquals(COOLDOWN, status(be).get(0));
        // 50,000,000 is a whole number of 400-tick periods, so the jumped time is itself a slot;
        // reading the status alone opens the overdue portal with that tick.
        level.setGameTime(due + 50_000_000L);
        status(be);
        assertEquals(level.getGameTime(), portal().getSpawnTick());
    }

    @Test
    void redstoneEdges() {
        put(POS.east(), Blocks.REDSTONE_BLOCK);
        var be = place(POS);
        put(POS.west(), Blocks.STONE);
        // Placing next to a powered block and then receiving an unrelated neighbour update records
        // no pending pulse.
        assertFalse(be.saveWithoutMetadata(NONE).getBoolean("PendingPulse"));
        // Redstone mode with minimum signal 5; the block is already powered, so applying opens a
        // portal.
        apply(be, "", REDSTONE, 0, 5);
        assertEquals(OPEN, status(be).get(0));
        level.removeBlock(POS.east(), false);
        run(220);
        assertEquals(WAITING_SIGNAL, status(be).get(0));
        // A signal of 4 is below the minimum of 5 and opens nothing.
        be.onSignal(level, 4);
        assertNull(portal());
        put(POS.above(), Blocks.STONE);
        // A rising edge while the portal cell is occupied is reported as BLOCKED.
        put(POS.east(), Blocks.REDSTONE_BLOCK);
        assertEquals(BLOCKED, status(be).get(0));
        level.removeBlock(POS.east(), false);
        level.removeBlock(POS.above(), false);
        run(40);
        // With the power and the obstruction both gone, the blocked pulse is not replayed: the
        // spawner waits with 0 ticks left.
        assertEquals(List.of(WAITING_SIGNAL, 0L), status(be));
    }

    @Test
    void applySettingsRules() {
        var be = place(POS);
        var err = System.err;
        var log = new ByteArrayOutputStream();
        // System.err goes to a buffer so the unusable-destination warning can be counted; it is
        // restored before any assertion runs.
        System.setErr(new PrintStream(log, true));
        // Every value is out of range: lifespan 1, null mode, interval -5, bounds 100,000 and 3,
        // signal 99.
        be.applySettings(level, new Settings(true, "cobblesafari:hyperspace", 1, null, -5, 100_000, 3, 99));
        run(400);
        System.setErr(err);
        var v = be.createOpenPayload(level);
        // Normalised values: lifespan raised to 10, mode index 0, interval 0, bounds 3 and 86400,
        // signal capped at 15.
        assertEquals(List.of(10, 0, 0, 3, 86400, 15), List.of(v.lifespanSeconds(), v.mode(), v.intervalSeconds(),
                v.minIntervalSeconds(), v.maxIntervalSeconds(), v.minSignal()));
        // Splitting on the message gives two pieces when it occurs once with more text after it,
        // so the warning is logged once across 400 ticks.
        assertEquals(2, log.toString().split("targets unusable dungeon").length);
        assertEquals(DISTORTION, portal().saveWithoutMetadata(NONE).getString("Dungeon"));
        // Disabling closes the open portal immediately.
        be.applySettings(level, new Settings(false, "", 10, INTERVAL, 0, 0, 0, 1));
        assertNull(portal());
        assertEquals(DISABLED, status(be).get(0));
    }

    @Test
    void reloadKeepsScheduleAndBreakingCloses() {
        var be = place(POS);
        apply(be, "", INTERVAL, 5, 1);
        run(250);
        // 250 ticks is 50 ticks into the 100-tick cooldown, and the reloaded entity reports the
        // same 50.
        assertEquals(List.of(COOLDOWN, 50L), status(reload(be.saveWithoutMetadata(NONE))));
        run(60);
        assertNotNull(portal());
        // Destroying the spawner also removes the portal it opened above.
        level.destroyBlock(POS, false);
        assertNull(portal());
    }

    static final Minecraft MC = Minecraft.getInstance();

    /** Uses the block: the screen's status lines, then its number fields. */
    List<String> shown() {
        level.getBlockState(POS).useWithoutItem(level, player, hit(POS));
        var frame = new GuiGraphics();
        MC.screen.render(frame, 0, 0, 0);
        var shown = new ArrayList<>(frame.drawn.subList(5, frame.drawn.size()));
        // Children 3 to 7 hold lifespan, interval, random minimum, random maximum and minimum
        // signal, in the order the later typing shows.
        MC.screen.children().subList(3, 8).forEach(field -> shown.add(((EditBox) field).getValue()));
        return shown;
    }

    void click(int widget) {
        var w = MC.screen.children().get(widget);
        MC.screen.mouseClicked(w.getX(), w.getY(), 0);
    }

    void type(int field, String text) {
        click(field);
        // 259 is the GLFW backspace code; six presses clear up to six existing characters before
        // the new text is typed.
        for (int i = 0; i < 6; i++) MC.screen.keyPressed(259, 0, 0);
        text.chars().forEach(c -> MC.screen.charTyped((char) c, 0));
    }

    @Test
    void configScreenSaves() {
        place(POS);
        var gui = "text gui.cobblesafari.portal_spawner.";
        // Defaults: disabled, lifespan 1800, interval 300, random bounds 300 and 900, signal 1.
        assertEquals(List.of(gui + "status.disabled", "1800", "300", "300", "900", "1"), shown());
        // Widget 0 turns the spawner on, fields 3 and 4 get a 15-second lifespan and a 5-second
        // interval, and widget 8 saves and closes the screen.
        click(0);
        type(3, "15");
        type(4, "5");
        click(8);
        assertNull(MC.screen);
        long saved = level.getGameTime();
        run(420);
        // 15 s plus 5 s is 300 + 100 ticks, so the second portal spawns at saved + 400.
        assertEquals(saved + 400, portal().getSpawnTick());
        // At saved + 420 the portal is 20 ticks into its 300-tick life, leaving 280 ticks, which
        // is shown as 14 seconds.
        assertEquals(List.of(gui + "status.open", gui + "countdown[14]", "15", "5", "300", "900", "1"), shown());
        type(3, "abc");
        type(5, "40");
        type(6, "15");
        click(8);
        // "abc" leaves the lifespan at 15, and bounds entered as 40 then 15 come back ordered as
        // 15 and 40.
        assertEquals(List.of("15", "5", "15", "40", "1"), shown().subList(2, 7));
        type(3, "3");
        click(8);
        // A 3-second lifespan is raised to the 10-second minimum.
        assertEquals("10", shown().get(2));
    }
}
