/*
 * Drives the ultra warp ride screen together with the server-side ride. open and ride start a
 * session for a newly joined player on its own server; the test ticks that server and checks the
 * payloads each side received, the screen's drawn output, the sounds played and the render calls.
 * Sessions are read directly from WarpRideManager while events are fed in through
 * ClientPlayNetworking. The config values changed in start are saved first and written back after
 * all tests. Some checks sleep in real time, because the client's animations and input gates are
 * measured in milliseconds.
 */
package teltero.cobblesafari.client.screen.warpride;

import static org.junit.jupiter.api.Assertions.*;
import static teltero.cobblesafari.init.ModSounds.*;
import static teltero.cobblesafari.warpride.WarpRideManager.*;

import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import example.StandInHost;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.*;
import teltero.cobblesafari.client.renderer.UltraWormholeTintCache;
import teltero.cobblesafari.config.UltraWarpRideConfig;
import teltero.cobblesafari.data.DungeonInstanceRecord;
import teltero.cobblesafari.data.DungeonPositionSavedData;
import teltero.cobblesafari.dungeon.sub.SubDungeonManager;
import teltero.cobblesafari.warpride.*;
import teltero.cobblesafari.warpride.network.WarpRidePayloads.*;

class UltraWarpRideScreenTest {
    private static final UltraWarpRideConfig CFG = UltraWarpRideConfig.get();
    /**
     * Captured when the class loads, before start changes them, so restore can write them back.
     */
    private static final double[] SAVED = {CFG.startEnergy, CFG.warpAnimSeconds, CFG.fadeToBlackSeconds};
    private static final Minecraft MC = Minecraft.getInstance();
    /**
     * Two ticks past the intro, so the ride is already in its riding phase.
     */
    private static final int RIDING = CFG.introTicks + 2;
    private static final String GUI = "text gui.cobblesafari.warpride.", TEX = "blit cobblesafari:textures/gui/warpride/";

    private static void config(double... values) {
        CFG.startEnergy = values[0];
        CFG.warpAnimSeconds = values[1];
        CFG.fadeToBlackSeconds = values[2];
    }

    @BeforeAll
    static void start() {
        StandInHost.start();
        // Energy 100, a 0.8 s warp animation and a 0.01 s fade, so phase changes finish quickly in
        // real time.
        config(100, 0.8, 0.01);
    }

    @AfterAll
    static void restore() {
        config(SAVED);
    }

    /**
     * from skips entries logged by earlier tests, because the logs are shared across tests.
     */
    private static <T> List<T> got(List<CustomPacketPayload> log, Class<T> type, int from) {
        return log.subList(from, log.size()).stream().filter(type::isInstance).map(type::cast).toList();
    }

    private static int sent(Class<?> type, int from) {
        return got(ServerPlayNetworking.RECEIVED, type, from).size();
    }

    private static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    private static List<String> frame() {
        GuiGraphics g = new GuiGraphics();
        MC.screen.render(g, 0, 0, 0f);
        return g.drawn;
    }

    private static void key(int code) {
        MC.screen.keyPressed(code, 0, 0);
    }

    private static void event(WarpRideSession session, int event, int wave, int a, int b) {
        ClientPlayNetworking.receive(new EventPayload(session.getSessionId(), event, wave, a, b, 0));
    }

    /**
     * The three left clicks move the screen on so the ride can start, and the ticks then run it; a
     * null parent rides with no parent dungeon.
     */
    private static WarpRideSession ride(ServerPlayer player, int ticks, ParentContext parent) {
        open(player, parent);
        for (int i = 0; i < 3; i++) MC.screen.mouseClicked(0, 0, 0);
        tick(player.getServer(), ticks);
        return getSession(player.getUUID());
    }

    private static ServerPlayer join(String name) {
        return StandInHost.join(new MinecraftServer(), name);
    }

    /** The session puts a portal in every 10th wave; it is taken on a tick of the given parity. */
    private static void takePortal(ServerPlayer player, WarpRideSession session, int parity) {
        // The loop ends once the odometer has covered ten wave spacings and the tick counter's
        // parity differs from parity, or once the ride leaves the riding phase.
        while ((session.getOdometer() < 10 * CFG.waveSpacingLy || player.getServer().getTickCount() % 2 == parity)
                && session.getPhase() == WarpRidePhase.RIDING) tick(player.getServer(), 1);
        // A frame is drawn before key 87, the GLFW code for W, is pressed and the server ticks
        // once.
        frame();
        key(87);
        tick(player.getServer(), 1);
    }

    private static int ticksLeft(ServerPlayer player, WarpRideSession session) {
        return session.cooldownTicksLeft(player.getServer().getTickCount());
    }

    private static void waitCooldown(ServerPlayer player, WarpRideSession session) throws InterruptedException {
        // The client gate counts 50 ms per tick, so the test sleeps that long plus 20 ms and then
        // ticks the server through the same cooldown.
        Thread.sleep(ticksLeft(player, session) * 50L + 20);
        tick(player.getServer(), ticksLeft(player, session));
    }

    @Test
    void openTutorialAndReady() throws InterruptedException {
        var player = join("Tutee");
        int from = ServerPlayNetworking.RECEIVED.size();
        open(player, null);
        assertTrue(frame().contains(GUI + "tutorial.page1"));
        // A (65) and a right click on the tutorial send no ReadyPayload yet.
        key(65);
        MC.screen.mouseClicked(0, 0, 1);
        assertEquals(0, sent(ReadyPayload.class, from));
        key(68);
        MC.screen.tick();
        Thread.sleep(1000);
        MC.screen.tick();
        // After D (68) and a real second, two ReadyPayloads have reached the server.
        assertEquals(2, sent(ReadyPayload.class, from));
    }

    @Test
    void eventsWithTheirSounds() {
        var played = MC.getSoundManager().played;
        int sounds = played.size();
        var session = ride(join("Listener"), RIDING, null);
        // Two events follow; the first new sound is skipped, and the next three must be launch,
        // positive and negative.
        event(session, 0, 0, 3, 1);
        event(session, 1, 0, 4, 0);
        assertEquals(List.of(WARPRIDE_LAUNCH, WARPRIDE_POSITIVE, WARPRIDE_NEGATIVE),
                played.subList(sounds + 1, sounds + 4).stream().map(SimpleSoundInstance::sound).toList());
        // Event 6 with wave -1 brings up the panic warning.
        event(session, 6, -1, 0, 0);
        assertTrue(frame().contains("text cobblesafari.wormhole.panic_warning"));
    }

    @Test
    void steeringByKeysAndMouse() throws InterruptedException {
        var player = join("Steerer");
        var session = ride(player, RIDING, null);
        WarpRideClientState s = new WarpRideClientState();
        s.applyOpen(got(ClientPlayNetworking.RECEIVED, OpenPayload.class, 0).getLast());
        // s copies the last OpenPayload and the session's energy, so its cooldown gates can be
        // compared with the session's tick count.
        s.energy = session.getEnergy();
        int from = ServerPlayNetworking.RECEIVED.size();
        key(68);
        key(65);
        // D then A inside one cooldown leave the lane at 7.
        assertEquals(7, session.getLane());
        // The input gate in milliseconds equals the session's ticks left times 50.
        assertEquals(ticksLeft(player, session) * 50, s.inputCooldownGateMs());
        waitCooldown(player, session);
        key(68);
        assertEquals(1, sent(InputPayload.class, from));
        MC.screen.tick();
        key(65);
        assertEquals(0, session.getLane());
        // With keyUp bound to mouse button 1, a right click acts as the up input; the binding goes
        // back to W (87) right afterwards.
        MC.options.keyUp.setKey(InputConstants.Type.MOUSE.getOrCreate(1));
        waitCooldown(player, session);
        assertTrue(MC.screen.mouseClicked(0, 0, 1));
        MC.options.keyUp.setKey(InputConstants.Type.KEYSYM.getOrCreate(87));
        assertEquals(4, session.getLane());
        assertEquals(3, sent(InputPayload.class, from));
        assertEquals(ticksLeft(player, session) * 50, s.jumpCooldownGateMs());
    }

    @Test
    void escapeAndClose() {
        var player = join("Leaver");
        ride(player, RIDING, null);
        // The first Escape only shows the exit prompt; the second closes the screen and ends the
        // ride.
        key(InputConstants.KEY_ESCAPE);
        assertTrue(frame().contains(GUI + "exit_prompt"));
        key(InputConstants.KEY_ESCAPE);
        assertNull(MC.screen);
        assertFalse(isRiding(player.getUUID()));
    }

    @Test
    void aHandOffOnAnEvenOrOddTickLandsEndsWithoutStateAndClosesAfterTheWarp() throws InterruptedException {
        // Both tick parities are tried, each with a new player and server.
        for (int parity = 0; parity < 2; parity++) {
            var player = join("Diver" + parity);
            var session = ride(player, RIDING, WarpRideTest.parent(player, 100_000, false));
            takePortal(player, session, parity);
            tick(player.getServer(), 2);
            // The end event (4, wave -1, a = 2) at the final odometer must be present, with no
            // StatePayload after it.
            int end = ClientPlayNetworking.RECEIVED.lastIndexOf(new EventPayload(session.getSessionId(), 4, -1, 2, 0, session.getOdometer()));
            assertTrue(end > 0 && got(ClientPlayNetworking.RECEIVED, StatePayload.class, end).isEmpty());
            assertSame(player.getServer().getLevel(SubDungeonManager.HYPERSPACE), player.level());
            // 1.1 s of real time outlasts the 0.8 s warp and the 0.01 s fade, so one frame and one
            // tick then close the screen.
            Thread.sleep(1100);
            frame();
            MC.screen.tick();
            assertNull(MC.screen);
        }
    }

    @Test
    void aParentGoneBeforeOrDuringTheHandOffRefundsTheEntryAndEscapeCloses() {
        for (boolean before : new boolean[] {true, false}) {
            var player = join("Refused");
            // before decides whether the parent is already gone when it is made; recordInstance
            // also marks it gone between the portal and the next tick in both passes.
            ParentContext parent = WarpRideTest.parent(player, 100_000, before);
            // The entry is used up before riding, so the final useEntry can succeed only if the
            // hand-off refunded it.
            SubDungeonManager.useEntry(parent.parentInstanceId(), parent.devicePos(), player.getUUID());
            var session = ride(player, RIDING, parent);
            takePortal(player, session, 0);
            DungeonPositionSavedData.get(player.getServer()).recordInstance(new DungeonInstanceRecord(
                    parent.parentInstanceId(), "minecraft:overworld", BlockPos.ZERO, BlockPos.ZERO, true));
            tick(player.getServer(), 1);
            // The last event's a is 1 in both passes, and the player gets a message only when the
            // parent was gone beforehand.
            assertEquals(1, got(ClientPlayNetworking.RECEIVED, EventPayload.class, 0).getLast().a());
            assertEquals(before, !player.messages.isEmpty());
            assertTrue(SubDungeonManager.useEntry(parent.parentInstanceId(), parent.devicePos(), player.getUUID()));
            key(InputConstants.KEY_ESCAPE);
            assertNull(MC.screen);
        }
    }

    /**
     * Draws one frame and returns the colour recorded under the rider glint key during it;
     * orElseThrow fails the test if no glint was drawn.
     */
    private static float[] glint() {
        int mark = RenderSystem.drawn.size();
        frame();
        return RenderSystem.drawn.subList(mark, RenderSystem.drawn.size()).stream()
                .filter(d -> d.getKey().equals("cobblesafari_warpride_rider_glint")).findFirst().orElseThrow().getValue();
    }

    @Test
    void aLaunchAndAHitDrawTheRidersGlintInTheirColour() {
        var player = join("Glinter");
        int from = ClientPlayNetworking.RECEIVED.size();
        var session = ride(player, RIDING, null);
        float[] launch = glint();
        // The launch glint has green equal to blue, red at 0.7 of green, and alpha 0.16.
        assertArrayEquals(new float[] {0.7f * launch[1], launch[1], launch[1], 0.16f}, launch, 1e-6f);
        // Ticks at most 1000 times until an event of type 1 reaches the client; after that the
        // glint is (1, 0.85, 0.2) with the same alpha.
        for (int t = 0; t < 1000 && got(ClientPlayNetworking.RECEIVED, EventPayload.class, from).stream().noneMatch(e -> e.event() == 1); t++) {
            tick(player.getServer(), 1);
        }
        assertArrayEquals(new float[] {1f, 0.85f, 0.2f, 0.16f}, glint());
    }

    @Test
    void framesInEveryPhase() throws InterruptedException {
        var player = join("Painter");
        var batches = MC.renderBuffers().bufferSource().drawn;
        var session = ride(player, 0, null);
        int mark = batches.size();
        frame();
        // Before any ticks, the first batch of the frame holds 32 debug quads.
        assertEquals("debug_quads=32", batches.get(mark).toString());
        // RIDING + 8 ticks and 0.6 s of real time put the ride into a frame that draws the block
        // atlas, a 60-quad tinted wormhole stack, a portal rank texture, the positive texture, and
        // the rider proxy last.
        tick(player.getServer(), RIDING + 8);
        Thread.sleep(600);
        mark = batches.size();
        List<String> drawn = frame();
        List<String> types = batches.subList(mark, batches.size()).stream().map(Object::toString).toList();
        assertTrue(types.contains("entity_translucent[minecraft:textures/atlas/blocks.png]=0"));
        assertTrue(types.stream().anyMatch(t -> t.matches("entity_translucent\\[cobblesafari:warptint/stack/\\w+]=60")));
        assertTrue(drawn.stream().anyMatch(d -> d.matches(TEX + "portal_rank\\d.png")));
        assertTrue(drawn.contains(TEX + "positive.png"));
        assertInstanceOf(WarpRideRiderProxy.class, MC.getEntityRenderDispatcher().rendered.getLast());
        takePortal(player, session, 0);
        // Taking the portal shows the wrap texture, and 1.1 s later the result title.
        assertTrue(frame().contains(TEX + "portal_wrap.png"));
        Thread.sleep(1100);
        assertTrue(frame().contains(GUI + "result.title"));
    }

    @Test
    void tintCache() throws Exception {
        ResourceLocation[] layers = new ResourceLocation[14];
        for (int i = 0; i < 14; i++) layers[i] = ResourceLocation.parse("cobblesafari:textures/block/ultra_wormhole_" + i + ".png");
        ResourceLocation strip = UltraWormholeTintCache.stack(layers, 0x3366CC);
        // stack returns the same location for the same layers and colour, so the strip is built
        // only once.
        assertSame(strip, UltraWormholeTintCache.stack(layers, 0x3366CC));
        NativeImage image = ((DynamicTexture) MC.getTextureManager().getTexture(strip)).getPixels();
        for (int i = 0; i < 14; i++) {
            // v is the low byte of each layer's pixel (0, 0), as a fraction of 255.
            float v = (NativeImage.read(MC.getResourceManager().getResource(layers[i]).get().open()).getPixelRGBA(0, 0) & 0xFF) / 255f;
            // Each channel moves from the tint toward 255 by v. For 0x3366CC, red is 0x33 +
            // 0xCC·v, so v = 0 keeps 0x33 and v = 1 gives 0xFF.
            int r = Math.round(0x33 + 0xCC * v), g = Math.round(0x66 + 0x99 * v), b = Math.round(0xCC + 0x33 * v);
            // Row i of the strip holds layer i, packed as alpha, blue, green, red from the high
            // byte down.
            assertEquals(0xFF000000 | b << 16 | g << 8 | r, image.getPixelRGBA(0, i));
        }
        // Clearing the cache closes the image and removes its texture from the manager.
        UltraWormholeTintCache.clear();
        assertTrue(image.closed);
        assertFalse(MC.getTextureManager().textures.containsKey(strip));
    }

    @Test
    void depthScaleAndOpacityRules() {
        WarpRideClientState s = new WarpRideClientState();
        // Rows are depth, scale and opacity. For positive depth the scale is 60 / (60 + d), so 60
        // gives 0.5 and 400 gives 60/460. Opacity is 1 at 280, 0.125 at 380 and 0 at 400. On the
        // near side, -20 gives scale 2 with half opacity, and -400 gives scale 3 with none.
        double[][] cases = {{0, 1, 1}, {60, 0.5, 1}, {-20, 2, 0.5}, {-400, 3, 0}, {400, 60 / 460.0, 0},
                {380, 60 / 440.0, 0.125}, {280, 60 / 340.0, 1}};
        for (double[] c : cases) {
            assertEquals(c[1], WarpRideRenderer.depthScale(s, c[0]), 1e-9);
            assertEquals(c[2], WarpRideRenderer.opacity(s, c[0]), 1e-9);
        }
    }
}
