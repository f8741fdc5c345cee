/*
 * Client-side screen that plays one warp ride session. Server payloads (open, tints, state, waves,
 * events) are fed into a shared WarpRideClientState, and each frame advances that state along with
 * the background, camera, rider effects and trail before drawing them. Movement keys and mouse
 * buttons become lane inputs, which are applied locally first and then sent to the server with an
 * estimated server tick. Ready and close messages go out at most once each, but Ready is resent
 * every second while the phase stays 0. The phase number drives behaviour: inputs count only in
 * phase 2, phase 3 plays the warp sequence, and in phase 4 Escape closes the screen at once.
 */
package teltero.cobblesafari.client.screen.warpride;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.random.RandomGenerator;

import teltero.cobblesafari.client.renderer.WarpRideClientTints;
import teltero.cobblesafari.init.ModSounds;
import teltero.cobblesafari.platform.Services;
import teltero.cobblesafari.warpride.network.WarpRidePayloads;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;

import org.joml.Matrix4f;

public class UltraWarpRideScreen extends Screen {
    /**
     * Single state object shared by every renderer, the HUD and the input logic; payload handlers
     * mutate it in place.
     */
    private final WarpRideClientState state = new WarpRideClientState();
    private final WarpRideBackground background = new WarpRideBackground();
    private final WarpRideHud hud = new WarpRideHud();
    private final WarpRideExitPrompt exitPrompt = new WarpRideExitPrompt();
    private final WarpRideCamera camera = new WarpRideCamera();
    private final WarpRideStartTunnel startTunnel = new WarpRideStartTunnel();
    /**
     * Latches to true once renderStartTunnel reports the tunnel is no longer drawn, and is never
     * reset for this screen.
     */
    private boolean startTunnelPassed;
    /**
     * Set to null in removed(), which is why every use checks for null first.
     */
    private WarpRideRiderEffects riderEffects = new WarpRideRiderEffects();
    /**
     * Created lazily in init() only when a level and player exist, so it can stay null and is
     * null-checked where used.
     */
    private WarpRideRiderProxy rider;
    private static final RandomGenerator RANDOM = ThreadLocalRandom.current();
    /**
     * Assigned only by open(); a screen built any other way has no tutorial.
     */
    private WarpRideTutorial tutorial;
    private final WarpRideReconTrail reconTrail = new WarpRideReconTrail();
    private boolean readySent;
    private long readySentNanos;
    private boolean closeSent;
    /**
     * Keys whose press already produced an input, so key auto-repeat does not send the same move
     * again.
     */
    private final Set<InputConstants.Key> heldMoveKeys = new HashSet<>();
    /**
     * Timestamp of the previous render, used to derive the per-frame delta.
     */
    private long lastFrameNanos;

    public UltraWarpRideScreen() {
        super(Component.translatable("gui.cobblesafari.warpride.tutorial.title"));
    }

    /**
     * The state is filled before the tutorial gets sendReady as a callback, and setScreen comes
     * last because it triggers init(), which reads that state.
     */
    public static void open(WarpRidePayloads.OpenPayload payload) {
        UltraWarpRideScreen screen = new UltraWarpRideScreen();
        screen.state.applyOpen(payload);
        screen.tutorial = new WarpRideTutorial(payload.showTutorial(), screen::sendReady);
        Minecraft.getInstance().setScreen(screen);
    }

    /**
     * Returns null whenever some other screen, or none, is showing.
     */
    public static UltraWarpRideScreen active() {
        return Minecraft.getInstance().screen instanceof UltraWarpRideScreen s ? s : null;
    }

    /**
     * Kept statically so tints that arrive before the screen exists are still applied in init();
     * each call replaces the whole list.
     */
    private static List<WarpRidePayloads.TintData> pendingTints = List.of();
    /**
     * System.nanoTime deadline for the panic warning; 0 means no warning has been received.
     */
    private long panicWarningUntil;
    /**
     * Set by event 7 and cleared by event 4 with a non-2 argument; while set, Escape is ignored
     * and the result panel is hidden.
     */
    private boolean handoffPending;
    private boolean warpSequenceDone;
    private boolean closeAfterWarp;

    /**
     * Tints go both to the global client tint store and, if this screen is showing, straight into
     * its state.
     */
    public static void acceptTints(List<WarpRidePayloads.TintData> tints) {
        pendingTints = tints;
        WarpRideClientTints.accept(tints);
        UltraWarpRideScreen screen = active();
        if (screen != null) {
            screen.state.applyTints(tints);
        }
    }

    public void acceptState(WarpRidePayloads.StatePayload payload) {
        state.applyState(payload);
    }

    public void acceptWaves(WarpRidePayloads.WavesPayload payload) {
        state.applyWaves(payload);
    }

    /**
     * Dispatches on the event code: 0 positive hit, 1 negative hit, 3 portal taken, 4 end or
     * close, 5 launch, 6 panic warning, 7 handoff; code 2 and anything unknown are ignored.
     */
    public void acceptEvent(WarpRidePayloads.EventPayload payload) {
        switch (payload.event()) {
            case 0 -> {
                hud.onPositive();
                state.markPositiveConsumed(payload.waveIndex(), payload.a());
                state.consumeObject(payload.waveIndex(), payload.a());
                // b == 1 is passed to the rider effects as a flag on the positive hit.
                if (riderEffects != null) riderEffects.onPositive(payload.b() == 1);
                camera.onPositive();
                playSound(ModSounds.WARPRIDE_POSITIVE);
            }
            case 1 -> {
                hud.onNegative();
                state.consumeObject(payload.waveIndex(), payload.a());
                if (riderEffects != null) riderEffects.onNegative();
                camera.onNegative();
                playSound(ModSounds.WARPRIDE_NEGATIVE);
            }
            case 3 -> {
                state.onPortalTaken(payload.a(), payload.b(), (int) payload.value());
                playSound(ModSounds.WARPRIDE_PORTAL);
            }
            case 4 -> {
                // A close request during the warp phase is deferred until tick() sees the warp
                // sequence finished, so the animation is not cut short.
                if (payload.a() == 2) {
                    if (state.phase == 3 && !warpSequenceDone) {
                        closeAfterWarp = true;
                    } else {
                        onClose();
                    }
                } else {
                    state.phase = 4;
                    handoffPending = false;
                }
            }
            case 5 -> {
                state.onLaunch();
                if (riderEffects != null) riderEffects.onLaunch();
                playSound(ModSounds.WARPRIDE_LAUNCH);
            }
            case 6 -> {
                // Shows the warning for four seconds (4,000,000,000 ns) from now.
                panicWarningUntil = System.nanoTime() + 4_000_000_000L;
            }
            case 7 -> handoffPending = true;
            default -> {
                // no-op
            }
        }
    }

    /**
     * Plays the sound as a UI sound at normal pitch and 0.8 volume, not positioned in the world.
     */
    private void playSound(SoundEvent sound) {
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(sound, 1.0F, 0.8F));
    }

    @Override
    protected void init() {
        super.init();
        WarpRideRenderer.applyFilters();
        WarpRideRenderer.cacheModels();
        WarpRideCloudTextures.ensure();
        state.applyTints(pendingTints);
        background.init(state);
        Minecraft mc = Minecraft.getInstance();
        if (rider == null && mc.level != null && mc.player != null) {
            rider = new WarpRideRiderProxy(mc.level, mc.player);
        }
        lastFrameNanos = System.nanoTime();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public void onClose() {
        sendClose();
        super.onClose();
    }

    @Override
    public void removed() {
        sendClose();
        if (riderEffects != null) {
            riderEffects.close();
            riderEffects = null;
        }
        WarpRideScene3D.setView(null);
        reconTrail.clear();
        super.removed();
    }

    private void sendClose() {
        // Skipped when no session id is known, so a screen without an opened session never
        // notifies the server.
        if (closeSent || state.sessionId == null) return;
        closeSent = true;
        Services.PLATFORM.sendPayloadToServer(new WarpRidePayloads.ClosePayload(state.sessionId));
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape is handled here because shouldCloseOnEsc returns false.
        if (keyCode == InputConstants.KEY_ESCAPE) {
            onEscape();
            return true;
        }
        // The tutorial sees keys before movement handling and can swallow them.
        if (tutorial != null && tutorial.onKeyPressed(keyCode)) return true;
        int input = movementInput(keyCode, scanCode);
        if (input != -1) {
            // add returns false for a key already held, so a repeat is consumed but sends nothing.
            if (heldMoveKeys.add(InputConstants.getKey(keyCode, scanCode))) {
                sendInput(input);
            }
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        heldMoveKeys.remove(InputConstants.getKey(keyCode, scanCode));
        return super.keyReleased(keyCode, scanCode, modifiers);
    }

    /**
     * Maps the player's left, right and forward bindings to inputs 0, 1 and 2, and returns -1 for
     * any other key.
     */
    private static int movementInput(int keyCode, int scanCode) {
        Options options = Minecraft.getInstance().options;
        if (matches(options.keyLeft, keyCode, scanCode)) return 0;
        if (matches(options.keyRight, keyCode, scanCode)) return 1;
        if (matches(options.keyUp, keyCode, scanCode)) return 2;
        return -1;
    }

    /**
     * Polls the window for each held keyboard key and drops those no longer down, catching
     * releases that never reached keyReleased.
     */
    private void forgetReleasedMoveKeys() {
        long window = Minecraft.getInstance().getWindow().getWindow();
        heldMoveKeys.removeIf(key -> key.getType() == InputConstants.Type.KEYSYM
                && key.getValue() != InputConstants.UNKNOWN.getValue()
                && !InputConstants.isKeyDown(window, key.getValue()));
    }

    private void onEscape() {
        // Escape does nothing during a handoff or the warp phase; in phase 4 it closes at once,
        // and otherwise it closes only when the exit prompt returns true.
        if (handoffPending || state.phase == 3) return;
        if (state.phase == 4 || exitPrompt.onEscape(System.nanoTime())) {
            onClose();
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (tutorial != null && tutorial.onMouseClicked(button)) return true;
        Options options = Minecraft.getInstance().options;
        if (matchesMouse(options.keyLeft, button)) {
            sendInput(0);
            return true;
        }
        if (matchesMouse(options.keyRight, button)) {
            sendInput(1);
            return true;
        }
        if (matchesMouse(options.keyUp, button)) {
            sendInput(2);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private static boolean matches(KeyMapping mapping, int keyCode, int scanCode) {
        return mapping != null && !mapping.isUnbound() && mapping.matches(keyCode, scanCode);
    }

    private static boolean matchesMouse(KeyMapping mapping, int button) {
        return mapping != null && !mapping.isUnbound() && mapping.matchesMouse(button);
    }

    /**
     * While the phase stays 0, Ready is resent once per second (1,000,000,000 ns).
     */
    private static final long READY_RESEND_NANOS = 1_000_000_000L;

    private void sendReady() {
        // Sends once; later sends are left to tick().
        if (readySent || state.sessionId == null) return;
        readySent = true;
        readySentNanos = System.nanoTime();
        Services.PLATFORM.sendPayloadToServer(new WarpRidePayloads.ReadyPayload(state.sessionId));
    }

    @Override
    public void tick() {
        super.tick();
        forgetReleasedMoveKeys();
        if (closeAfterWarp && warpSequenceDone) {
            closeAfterWarp = false;
            onClose();
            return;
        }
        if (readySent && state.sessionId != null && state.phase == 0
                && System.nanoTime() - readySentNanos >= READY_RESEND_NANOS) {
            readySentNanos = System.nanoTime();
            Services.PLATFORM.sendPayloadToServer(new WarpRidePayloads.ReadyPayload(state.sessionId));
        }
    }


    private void sendInput(int input) {
        // Inputs are ignored outside phase 2 or while drifting.
        if (state.sessionId == null || state.phase != 2 || state.drifting) return;
        // Jumping into a hovering portal bypasses the cooldown gate.
        boolean takingPortal = input == 2 && state.hasHoveringPortal();
        // Every local move starts a cooldown before the send, so fast repeated presses are dropped
        // until the gate expires.
        if (!takingPortal && state.isOnCooldown()) return;
        // Apply the move locally right away, then send the input to the server.
        if (input == 2) {
            int jumpMs = state.jumpTransitMs();
            state.startLocalCooldown(state.jumpCooldownGateMs());
            state.startLocalJump();
            if (!takingPortal) {
                // Lanes form a ring of 8, and XOR 4 jumps to the opposite lane, e.g. lane 1
                // becomes 5 and lane 6 becomes 2; a portal jump keeps the lane.
                state.lane = state.lane ^ 4;
                state.aimAtJump(RANDOM.nextBoolean(), jumpMs);
            }
        } else if (input == 0) {
            state.startLocalCooldown(state.inputCooldownGateMs());
            // floorMod wraps the ring: from lane 7 the left input gives 0, and from lane 0 the
            // right input gives 7.
            state.lane = Math.floorMod(state.lane + 1, 8);
            state.aimAtLane(state.lane, state.laneRotationMs());
            state.startBank(+1);
        } else {
            state.startLocalCooldown(state.inputCooldownGateMs());
            state.lane = Math.floorMod(state.lane - 1, 8);
            state.aimAtLane(state.lane, state.laneRotationMs());
            state.startBank(-1);
        }
        Services.PLATFORM.sendPayloadToServer(new WarpRidePayloads.InputPayload(state.sessionId, input,
                state.estimatedServerTick()));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        long now = System.nanoTime();
        // The delta is capped at 0.1 s, so a 0.5 s stall advances the ride by only 0.1 s.
        double delta = Math.min(0.1, (now - lastFrameNanos) / 1_000_000_000.0);
        lastFrameNanos = now;
        // During the warp the state, background and trail are frozen, while the camera and rider
        // effects keep updating.
        boolean warping = state.phase == 3;
        if (!warping) {
            state.advance(delta);
            background.advance(state, delta);
        }
        camera.advance(delta);
        if (riderEffects != null) riderEffects.update(now, state);
        if (!warping) reconTrail.advance(state, rider, delta);
        // The intro view, while present, takes precedence over the ride view.
        Matrix4f introView = WarpRideCamera.introView(state.introFrame(now),
                WarpRideRenderer.riderCenter(state));
        WarpRideScene3D.setView(introView != null ? introView : camera.rideView(now));
        // Once the start tunnel has been passed it is no longer drawn.
        double exitDepth = startTunnelPassed
                ? Double.NEGATIVE_INFINITY
                : WarpRideStartTunnel.exitDepthLy(state.introSeconds(now),
                        state.introLaunchTick / 20.0, state.projectionK);
        double guiScale = mc.getWindow().getGuiScale();
        int pw = mc.getWindow().getWidth();
        int ph = mc.getWindow().getHeight();
        // Letterbox fit: with a 1920x1200 window and a 1600x900 canvas, fit = min(1.2, 1.333) =
        // 1.2, offsetX = 0 and offsetY = (1200 - 1080) / 2 = 60.
        double fit = Math.min(pw / (double) state.canvasWidth, ph / (double) state.canvasHeight);
        double offsetX = (pw - state.canvasWidth * fit) / 2.0;
        double offsetY = (ph - state.canvasHeight * fit) / 2.0;
        WarpRideRenderer.setViewport(fit, offsetX, offsetY, pw, ph);
        if (rider != null && mc.player != null) {
            rider.syncFrom(mc.player, mc.gameRenderer.getMainCamera().getPosition());
        }
        graphics.pose().pushPose();
        // Undoing the GUI scale lets everything below draw in raw window pixels.
        graphics.pose().scale((float) (1.0 / guiScale), (float) (1.0 / guiScale), 1.0F);
        background.renderBackdrop(graphics, pw, ph, state);
        background.renderStars(graphics, state, pw, ph, 1.0F);
        // Rocks render above the backdrop and under the tube.
        background.renderRocks(graphics, state, exitDepth);
        WarpRideRenderer.renderTube(graphics, state, exitDepth);
        if (!startTunnelPassed) {
            // renderStartTunnel returns false once the tunnel is no longer drawn, which latches
            // startTunnelPassed and stops further calls.
            startTunnelPassed = !WarpRideRenderer.renderStartTunnel(graphics, startTunnel,
                    state, state.introSeconds(now), state.introLaunchTick / 20.0);
        }
        // From here on, coordinates are canvas units, scaled and centred within the window.
        graphics.pose().translate((float) offsetX, (float) offsetY, 0.0F);
        graphics.pose().scale((float) fit, (float) fit, 1.0F);
        if (warping) {
            renderWarp(graphics, now, partialTick);
        } else {
            WarpRideRenderer.renderScene(graphics, state, rider, partialTick, camera, riderEffects,
                    reconTrail);
            hud.render(graphics, state, camera, now);
            renderPanicWarning(graphics);
        }
        if (tutorial != null) {
            tutorial.render(graphics, font, now);
        }
        exitPrompt.render(graphics, font, state.canvasWidth, now);
        graphics.pose().popPose();
    }

    /**
     * Renders the warp sequence: a drift wait first, then the sequence while the slot is below 9,
     * then a white-to-black fade.
     */
    private void renderWarp(GuiGraphics graphics, long now, float partialTick) {
        if (state.warpInDriftWait(now)) {
            WarpRideRenderer.renderWarpScene(graphics, state, rider, WarpRideRenderer.riderRadius(state), partialTick, riderEffects);
            return;
        }
        double slot = state.warpSlot(now);
        if (slot < 9.0) {
            WarpRideRenderer.renderWarpSequence(graphics, state, rider, slot, partialTick, riderEffects);
            return;
        }
        // The fade starts at slot 10, so from 9 to 10 fadeP is negative and clamps to white; if
        // warpAnimNanos / 8 equals fadeNanos, slot 10.5 gives 0.5, shade 128 and colour
        // 0xFF808080. Math.max(1L, ...) prevents division by zero.
        double fadeP = (slot - 9.0 - 1.0) * (state.warpAnimNanos() / 8.0) / Math.max(1L, state.fadeNanos());
        double clamped = Math.max(0.0, Math.min(1.0, fadeP));
        int shade = (int) Math.round((1.0 - clamped) * 255.0);
        WarpRideRenderer.fillViewport(graphics, 0xFF000000 | (shade << 16) | (shade << 8) | shade);
        if (fadeP >= 1.0) {
            // Setting this in render is what lets tick() carry out a deferred close.
            warpSequenceDone = true;
            if (!handoffPending) renderResult(graphics);
        }
    }

    private void renderPanicWarning(GuiGraphics graphics) {
        // A deadline of 0 means no warning was ever received.
        if (panicWarningUntil == 0L || System.nanoTime() > panicWarningUntil) return;
        centered(graphics, Component.translatable(
                "cobblesafari.wormhole.panic_warning").getString(), 240, 3.0F, 0xFFFF5555);
    }

    /**
     * Draws a mostly opaque dark overlay with the distance, type id and rank; the y values are
     * canvas coordinates.
     */
    private void renderResult(GuiGraphics graphics) {
        WarpRideRenderer.fillViewport(graphics, 0xE0060412);
        centered(graphics, Component.translatable(
                "gui.cobblesafari.warpride.result.title").getString(), 420, 4.0F, 0xFFBFA8FF);
        String line = Component.translatable(
                "gui.cobblesafari.warpride.result.line",
                Integer.toString(state.resultDistance),
                Integer.toString(state.resultTypeId),
                Integer.toString(state.resultRank)).getString();
        centered(graphics, line, 560, 2.5F, 0xFFFFFFFF);
    }

    private void centered(GuiGraphics graphics, String text, int y, float scale, int color) {
        graphics.pose().pushPose();
        graphics.pose().translate(state.canvasWidth / 2.0F, y, 0.0F);
        graphics.pose().scale(scale, scale, 1.0F);
        // The x offset is in unscaled font units, so the text stays centred on the canvas midline
        // after scaling.
        graphics.drawString(font, text, -font.width(text) / 2, 0, color, true);
        graphics.pose().popPose();
    }
}
