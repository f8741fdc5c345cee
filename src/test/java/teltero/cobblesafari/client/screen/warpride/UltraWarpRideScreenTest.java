package teltero.cobblesafari.client.screen.warpride;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.IntStream;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import example.StandInHost;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import teltero.cobblesafari.client.renderer.UltraWormholeTintCache;
import teltero.cobblesafari.config.UltraWarpRideConfig;
import teltero.cobblesafari.init.ModSounds;
import teltero.cobblesafari.warpride.WarpRideManager;
import teltero.cobblesafari.warpride.WarpRidePhase;
import teltero.cobblesafari.warpride.WarpRideSession;
import teltero.cobblesafari.warpride.network.WarpRidePayloads.*;

class UltraWarpRideScreenTest {
    private static final UltraWarpRideConfig CFG = UltraWarpRideConfig.get();
    private static final Minecraft MC = Minecraft.getInstance();

    @BeforeAll
    static void start() {
        StandInHost.start();
    }

    private static <T> List<T> got(List<CustomPacketPayload> log, Class<T> type, int from) {
        return log.subList(from, log.size()).stream().filter(type::isInstance).map(type::cast).toList();
    }

    private static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    private static GuiGraphics frame() {
        GuiGraphics graphics = new GuiGraphics();
        MC.screen.render(graphics, 0, 0, 0f);
        return graphics;
    }

    /** Opens a ride through the server, pages through the tutorial and rides past the intro. */
    private static WarpRideSession ride(MinecraftServer server, ServerPlayer player, int ticks) {
        double energy = CFG.startEnergy;
        CFG.startEnergy = 100; // far from a drift
        try {
            WarpRideManager.open(player, null);
        } finally {
            CFG.startEnergy = energy;
        }
        for (int i = 0; i < 3; i++) MC.screen.mouseClicked(0, 0, 0);
        tick(server, ticks);
        return WarpRideManager.getSession(player.getUUID());
    }

    /** Rides until the first portal hovers at the rider and jumps into it. */
    private static void takePortal(MinecraftServer server, WarpRideSession session, int from) {
        double at = got(ClientPlayNetworking.RECEIVED, WavesPayload.class, from).stream().flatMap(w -> w.waves().stream())
                .filter(w -> w.objects().getFirst().kind() == 2).findFirst().orElseThrow().trackPos();
        while (session.getOdometer() < at && session.getPhase() == WarpRidePhase.RIDING) tick(server, 1);
        frame();
        MC.screen.keyPressed(87, 0, 0);
        tick(server, 1);
    }

    private static void waitCooldown(MinecraftServer server, WarpRideSession session) throws InterruptedException {
        int ticks = session.cooldownTicksLeft(server.getTickCount());
        tick(server, ticks);
        Thread.sleep(ticks * 50L + 20);
    }

    @Test
    void openShowsTheTutorialAndReadyGoesOutOnceThenEachSecondWhilePhaseZero() throws InterruptedException {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = StandInHost.join(server, "Tutee");
        int from = ServerPlayNetworking.RECEIVED.size();
        WarpRideManager.open(player, null);
        WarpRideSession session = WarpRideManager.getSession(player.getUUID());
        assertTrue(frame().drawn.contains("text gui.cobblesafari.warpride.tutorial.page1"));
        MC.screen.keyPressed(65, 0, 0);
        MC.screen.mouseClicked(0, 0, 1);
        assertEquals(WarpRidePhase.AWAITING_READY, session.getPhase());
        MC.screen.keyPressed(68, 0, 0);
        MC.screen.tick();
        assertEquals(WarpRidePhase.INTRO, session.getPhase());
        assertEquals(1, got(ServerPlayNetworking.RECEIVED, ReadyPayload.class, from).size());
        Thread.sleep(1000);
        MC.screen.tick();
        assertEquals(2, got(ServerPlayNetworking.RECEIVED, ReadyPayload.class, from).size());

        WarpRideManager.endSession(server, player.getUUID(), 0);
        WarpRideManager.open(player, null);
        assertEquals(3, got(ServerPlayNetworking.RECEIVED, ReadyPayload.class, from).size());
        assertFalse(frame().drawn.contains("text gui.cobblesafari.warpride.tutorial.page1"));
    }

    @Test
    void stateWavesAndEventsUpdateTheScreenEachWithItsSound() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = StandInHost.join(server, "Listener");
        List<SimpleSoundInstance> played = MC.getSoundManager().played;
        int sounds = played.size();
        int from = ClientPlayNetworking.RECEIVED.size();
        WarpRideSession session = ride(server, player, CFG.introTicks + 2);
        assertEquals(ModSounds.WARPRIDE_LAUNCH, played.get(sounds).sound());
        ClientPlayNetworking.receive(new EventPayload(session.getSessionId(), 0, 0, 3, 1, 60));
        ClientPlayNetworking.receive(new EventPayload(session.getSessionId(), 1, 0, 4, 0, 40));
        assertEquals(List.of(ModSounds.WARPRIDE_POSITIVE, ModSounds.WARPRIDE_NEGATIVE),
                played.subList(sounds + 1, sounds + 3).stream().map(SimpleSoundInstance::sound).toList());
        assertFalse(frame().drawn.contains("text cobblesafari.wormhole.panic_warning"));
        ClientPlayNetworking.receive(new EventPayload(session.getSessionId(), 6, -1, 0, 0, 0));
        assertTrue(frame().drawn.contains("text cobblesafari.wormhole.panic_warning"));
        takePortal(server, session, from);
        assertEquals(ModSounds.WARPRIDE_PORTAL, played.getLast().sound());
        assertTrue(frame().drawn.contains("blit cobblesafari:textures/gui/warpride/portal_wrap.png"));
    }

    @Test
    void steeringSendsOneInputAPressPredictedAndGatedByTheCooldown() throws InterruptedException {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = StandInHost.join(server, "Steerer");
        WarpRideSession session = ride(server, player, CFG.introTicks + 2);
        int from = ServerPlayNetworking.RECEIVED.size();
        MC.screen.keyPressed(68, 0, 0);
        assertEquals(7, session.getLane());
        MC.screen.keyPressed(65, 0, 0);
        assertEquals(7, session.getLane());
        waitCooldown(server, session);
        MC.screen.keyPressed(68, 0, 0);
        assertEquals(1, got(ServerPlayNetworking.RECEIVED, InputPayload.class, from).size());
        MC.screen.tick();
        MC.screen.keyPressed(65, 0, 0);
        assertEquals(0, session.getLane());
        MC.options.keyUp.setKey(InputConstants.Type.MOUSE.getOrCreate(1));
        try {
            waitCooldown(server, session);
            assertTrue(MC.screen.mouseClicked(0, 0, 1));
            assertEquals(4, session.getLane());
            assertEquals(3, got(ServerPlayNetworking.RECEIVED, InputPayload.class, from).size());
        } finally {
            MC.options.keyUp.setKey(InputConstants.Type.KEYSYM.getOrCreate(87));
        }
    }

    @Test
    void escapeAsksThenClosesButWaitsOutTheWarpAndTheHandOff() throws InterruptedException {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = StandInHost.join(server, "Leaver");
        WarpRideSession session = ride(server, player, CFG.introTicks + 2);
        MC.screen.keyPressed(256, 0, 0);
        assertTrue(frame().drawn.contains("text gui.cobblesafari.warpride.exit_prompt"));
        MC.screen.keyPressed(256, 0, 0);
        assertNull(MC.screen);
        assertFalse(WarpRideManager.isRiding(player.getUUID()));

        double anim = CFG.warpAnimSeconds, fade = CFG.fadeToBlackSeconds;
        CFG.warpAnimSeconds = 0.08;
        CFG.fadeToBlackSeconds = 0.01;
        try {
            int from = ClientPlayNetworking.RECEIVED.size();
            session = ride(server, player, CFG.introTicks + 2);
            takePortal(server, session, from);
            ClientPlayNetworking.receive(new EventPayload(session.getSessionId(), 7, -1, 0, 0, 0));
            MC.screen.keyPressed(256, 0, 0);
            MC.screen.keyPressed(256, 0, 0);
            WarpRideManager.endSession(server, player.getUUID(), 2);
            MC.screen.tick();
            assertNotNull(MC.screen);
            Thread.sleep(150);
            frame();
            MC.screen.tick();
            assertNull(MC.screen);
        } finally {
            CFG.warpAnimSeconds = anim;
            CFG.fadeToBlackSeconds = fade;
        }
    }

    @Test
    void aFrameRendersInEveryPhase() throws InterruptedException {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = StandInHost.join(server, "Painter");
        var buffers = MC.renderBuffers().bufferSource().drawn;
        double anim = CFG.warpAnimSeconds, fade = CFG.fadeToBlackSeconds;
        CFG.warpAnimSeconds = 0.8;
        CFG.fadeToBlackSeconds = 0.01;
        try {
            int from = ClientPlayNetworking.RECEIVED.size();
            WarpRideSession session = ride(server, player, 0);
            int mark = buffers.size();
            frame();
            assertTrue(buffers.subList(mark, buffers.size()).stream().anyMatch(b -> b.getKey().toString().equals("debug_quads")));
            tick(server, CFG.introTicks + 10);
            Thread.sleep(600);
            mark = buffers.size();
            List<String> drawn = frame().drawn;
            List<String> types = buffers.subList(mark, buffers.size()).stream().map(b -> b.getKey() + " " + b.getValue()).toList();
            assertTrue(types.contains("entity_translucent[minecraft:textures/atlas/blocks.png] 0"));
            assertTrue(types.stream().anyMatch(t -> t.matches("entity_translucent\\[cobblesafari:warptint/stack/\\w+] 60")));
            assertTrue(drawn.stream().anyMatch(d -> d.matches("blit cobblesafari:textures/gui/warpride/portal_rank\\d.png")));
            assertTrue(drawn.contains("blit cobblesafari:textures/gui/warpride/positive.png"));
            assertInstanceOf(WarpRideRiderProxy.class, MC.getEntityRenderDispatcher().rendered.getLast());
            takePortal(server, session, from);
            assertTrue(frame().drawn.contains("blit cobblesafari:textures/gui/warpride/portal_wrap.png"));
            Thread.sleep(1100);
            drawn = frame().drawn;
            assertTrue(drawn.contains("text gui.cobblesafari.warpride.result.title"));
            assertFalse(RenderSystem.blend);
            assertTrue(RenderSystem.colorWrite);
        } finally {
            CFG.warpAnimSeconds = anim;
            CFG.fadeToBlackSeconds = fade;
        }
    }

    @Test
    void theTintCacheTintsTheLayersIntoAStripCachedUntilCleared() throws Exception {
        ResourceLocation[] layers = IntStream.range(0, 14).mapToObj(i -> ResourceLocation.fromNamespaceAndPath(
                "cobblesafari", "textures/block/ultra_wormhole_" + i + ".png")).toArray(ResourceLocation[]::new);
        ResourceLocation strip = UltraWormholeTintCache.stack(layers, 0x3366CC);
        assertSame(strip, UltraWormholeTintCache.stack(layers, 0x3366CC));
        NativeImage image = ((DynamicTexture) MC.getTextureManager().getTexture(strip)).getPixels();
        assertEquals(14, image.getHeight());
        for (int i = 0; i < 14; i++) {
            NativeImage layer = NativeImage.read(MC.getResourceManager().getResource(layers[i]).orElseThrow().open());
            float v = (layer.getPixelRGBA(0, 0) & 0xFF) / 255f;
            int r = Math.round(0x33 + 0xCC * v), g = Math.round(0x66 + 0x99 * v), b = Math.round(0xCC + 0x33 * v);
            assertEquals(0xFF000000 | b << 16 | g << 8 | r, image.getPixelRGBA(0, i));
        }
        assertSame(layers[2], UltraWormholeTintCache.tinted(layers[2], -1));
        ResourceLocation one = UltraWormholeTintCache.tinted(layers[2], 0x3366CC);
        assertEquals(image.getPixelRGBA(0, 2), ((DynamicTexture) MC.getTextureManager().getTexture(one)).getPixels().getPixelRGBA(0, 0));
        assertNull(UltraWormholeTintCache.stack(new ResourceLocation[] {layers[0].withPath("missing.png")}, 1));
        UltraWormholeTintCache.clear();
        assertTrue(image.closed);
        assertFalse(MC.getTextureManager().textures.containsKey(strip) || MC.getTextureManager().textures.containsKey(one));
    }

    @Test
    void depthOpacityProjectionAndCooldownRules() {
        WarpRideClientState s = new WarpRideClientState();
        assertEquals(1, WarpRideRenderer.depthScale(s, 0));
        assertEquals(0.5, WarpRideRenderer.depthScale(s, 60));
        assertEquals(2, WarpRideRenderer.depthScale(s, -20));
        assertEquals(3, WarpRideRenderer.depthScale(s, -400));
        assertEquals(0, WarpRideRenderer.opacity(s, 400));
        assertEquals(0.125, WarpRideRenderer.opacity(s, 380));
        assertEquals(1, WarpRideRenderer.opacity(s, 280));
        assertEquals(0.5, WarpRideRenderer.opacity(s, -20));
        WarpRideScene3D.setView(null);
        WarpRideScene3D.begin(1920, 1080, 1);
        Vector3f near = RenderSystem.getProjectionMatrix().transformProject(new Vector3f(100, 0, WarpRideScene3D.zFor(1)));
        Vector3f far = RenderSystem.getProjectionMatrix().transformProject(new Vector3f(100, 0, WarpRideScene3D.zFor(0.5)));
        assertEquals(near.x / 2, far.x, 1e-5);
        assertEquals(100 / 960.0, near.x, 1e-4);

        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = StandInHost.join(server, "Gauge");
        int from = ClientPlayNetworking.RECEIVED.size();
        WarpRideSession session = ride(server, player, CFG.introTicks + 2);
        s.applyOpen(got(ClientPlayNetworking.RECEIVED, OpenPayload.class, from).getFirst());
        s.energy = session.getEnergy();
        long now = server.getTickCount();
        session.input(0, now, now);
        assertEquals(session.cooldownTicksLeft(now) * 50, s.inputCooldownGateMs());
        session.input(2, now + 10, now + 10);
        assertEquals(session.cooldownTicksLeft(now + 10) * 50, s.jumpCooldownGateMs());
    }
}
