package teltero.cobblesafari.client.screen.warpride;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.util.ArrayDeque;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/**
 * 2D HUD overlay for Warp Ride: energy aura, pickup bursts, and the flash and
 * buzz on a hazard hit, drawn in the {@link WarpRideRenderer} design viewport.
 */
public final class WarpRideHud {

    /** Buzz sprite texture. */
    static final ResourceLocation BUZZ =
            ResourceLocation.fromNamespaceAndPath("cobblesafari", "textures/gui/warpride/buzz_effect.png");

    // ── Aura flourish ─────────────────────────────────────────────────────────

    /** Duration of the aura's flourish after a positive or negative tick. */
    private static final long FLOURISH_NANOS = 1_400_000_000L;
    /** Aura over-bloom factor. */
    private static final double AURA_MAX_FACTOR = 1.5;

    /** Whiteness of the aura after a positive tick. */
    private static final double AURA_PICKUP_WHITE = 0.66;
    /** Whiteness of the aura while the ride is frozen. */
    private static final double AURA_FROZEN_WHITE = 0.5;

    // ── Hit flash + buzz ──────────────────────────────────────────────────────

    /** Tint of the hit flash. */
    private static final int FLASH_COLOR = 0x9AD5DB;
    private static final double FLASH_PEAK_ALPHA = 0.25;
    private static final double BUZZ_PEAK_ALPHA = 0.85;

    private static final long HIT_EFFECT_NANOS = 500_000_000L;
    /** Buzz sprite size in design px. */
    private static final int BUZZ_SIZE = 360;
    /** Buzz sprites spawned per hit: a random count in [MIN, MAX]. */
    private static final int BUZZ_MIN = 4;
    private static final int BUZZ_MAX = 6;

    /** One buzz sprite: screen edge (see drawBuzz) and normalized position along it. */
    private record BuzzSprite(int edge, double along) {}

    private long hitEffectUntil;
    private long hitEffectStart;
    /**
     * Replaced on every hit, so a new hit discards the previous hit's sprites.
     */
    private BuzzSprite[] buzzSprites = new BuzzSprite[0];
    private final RandomSource random = RandomSource.create();

    /** Timestamp until which the aura shows the positive flourish (0 = idle). */
    private long positiveFlourishUntil;
    /** Timestamp until which the aura shows the negative flourish (0 = idle). */
    private long negativeFlourishUntil;

    // ── Pickup burst ──────────────────────────────────────────────────────────

    /** Gold tint of the pickup screen flash. */
    private static final int PICKUP_FLASH_COLOR = 0xFFED0B;
    /** Peak alpha of the brief flash. */
    private static final double PICKUP_FLASH_PEAK_ALPHA = 0.5;
    /** Duration of the whole-screen flash. */
    private static final double PICKUP_FLASH_SECONDS = 0.25;
    /** On-screen diameter of a burst at scale 1, in design px. */
    private static final double PICKUP_FULL_PX = 288.0;
    /** Duration of the short spinning burst. */
    private static final double SHORT_SECONDS = 0.5;
    /**
     * Scales each ring's appear, hold and fade durations but not its appear time, so the 0.2s
     * stagger is kept.
     */
    private static final double LONG_RING_TIME_SCALE = 0.7;

    /** Concurrent bursts to keep. */
    private static final int MAX_PICKUPS = 6;

    /** One long-effect ring: fade in, hold, fade out with a growing sprite. */
    private record Ring(double appear, double full, double fadeStart, double end,
                        double startScale, double fullScale, double endScale) {}

    /** The two long-effect layers, staggered 0.2s apart. */
    private static final Ring[] LONG_RINGS = {
            ring(0.20, 0.4, 0.10, 0.20, 0.80, 1.0, 1.20),
            ring(0.40, 0.4, 0.10, 0.20, 0.85, 1.05, 1.25),
    };
    /**
     * How long a pickup stays queued: the last ring ends latest, at 0.89s, which also covers the
     * 0.5s short burst.
     */
    private static final double PICKUP_SECONDS = LONG_RINGS[LONG_RINGS.length - 1].end();

    private static Ring ring(double appear, double appearDuration, double holdDuration, double fadeDuration,
                             double startScale, double fullScale, double endScale) {
        // Example for the first ring: appear 0.20, full 0.20+0.4×0.7=0.48, fadeStart
        // 0.48+0.07=0.55, end 0.55+0.14=0.69.
        double full = appear + (appearDuration * LONG_RING_TIME_SCALE);
        double fadeStart = full + (holdDuration * LONG_RING_TIME_SCALE);
        double end = fadeStart + (fadeDuration * LONG_RING_TIME_SCALE);
        return new Ring(appear, full, fadeStart, end, startScale, fullScale, endScale);
    }

    /** Start timestamp of every pickup still animating, oldest first. */
    private final ArrayDeque<Long> pickups = new ArrayDeque<>();

    /**
     * Records a pickup and restarts the aura's positive flourish; the burst itself is drawn by
     * renderPickup from the queued start time.
     */
    public void onPositive() {
        long now = System.nanoTime();
        positiveFlourishUntil = now + FLOURISH_NANOS;
        if (pickups.size() >= MAX_PICKUPS) {
            // Drop the oldest so a burst of pickups can't grow the effect deque forever.
            pickups.pollFirst();
        }
        // nanoTime is monotonic, so appending keeps the deque oldest first, which the pruning loop
        // in renderPickup relies on.
        pickups.addLast(now);
    }

    public void onNegative() {
        long now = System.nanoTime();
        negativeFlourishUntil = now + FLOURISH_NANOS;
        hitEffectStart = now;
        hitEffectUntil = now + HIT_EFFECT_NANOS;
        // nextInt(3) gives 0..2, so a hit spawns 4, 5 or 6 sprites.
        int count = BUZZ_MIN + random.nextInt(BUZZ_MAX - BUZZ_MIN + 1);
        buzzSprites = new BuzzSprite[count];
        for (int i = 0; i < count; i++) {
            // along in [0.15, 0.85] of the edge's normalized length.
            buzzSprites[i] = new BuzzSprite(random.nextInt(4), 0.15 + random.nextDouble() * 0.7);
        }
    }

    /** Draws the energy aura, the pickup flash/rings and the hit effect for this frame. */
    public void render(GuiGraphics graphics, WarpRideClientState state, WarpRideCamera camera, long now) {
        // The aura reaches full size once worldAlpha reaches 0.5 and is skipped entirely while it
        // is 0.
        double growth = Math.min(1.0, state.worldAlpha(now) * 2.0);
        if (growth > 0.0) {
            // The aura follows the camera transform.
            graphics.pose().pushPose();
            camera.apply2D(graphics.pose(), now);
            renderEnergyAura(graphics, state, growth);
            graphics.pose().popPose();
        }
        renderPickup(graphics, state, camera, now);
        renderHitEffect(graphics);
    }

    /**
     * The pickup burst: a brief gold screen flash plus the short spinning burst
     * and the two long rings on a staggered timeline.
     */
    private void renderPickup(GuiGraphics graphics, WarpRideClientState state, WarpRideCamera camera, long now) {
        // Stops at the first live entry; this is only correct because entries are oldest first.
        while (!pickups.isEmpty() && seconds(now, pickups.peekFirst()) >= PICKUP_SECONDS) {
            pickups.pollFirst();
        }
        if (pickups.isEmpty()) return;

        // Whole-screen flash follows the newest pickup only.
        double latest = seconds(now, pickups.peekLast());
        if (latest < PICKUP_FLASH_SECONDS) {
            // Linear fade from 0.5 peak; at 0.125s alpha is 0.5×0.5×255 ≈ 64, placed in the top
            // byte of the ARGB color.
            int flashA = (int) Math.round(PICKUP_FLASH_PEAK_ALPHA * (1.0 - latest / PICKUP_FLASH_SECONDS) * 255);
            if (flashA > 0) WarpRideRenderer.fillViewport(graphics, (flashA << 24) | PICKUP_FLASH_COLOR);
        }

        int centerY = WarpRideRenderer.CENTER_Y
                + (int) Math.round(WarpRideRenderer.riderRadius(state));

        // The bursts use the same camera transform as the aura.
        graphics.pose().pushPose();
        camera.apply2D(graphics.pose(), now);
        // Every queued pickup animates on its own clock, so overlapping pickups draw overlapping
        // bursts.
        for (long start : pickups) {
            double t = seconds(now, start);
            // Short spinning burst over the first 0.5s.
            if (t < SHORT_SECONDS) {
                // Example: at t=0.25s, p=0.5, so the burst is spun 180° at half alpha.
                double p = t / SHORT_SECONDS;
                drawBurst(graphics, WarpRideRenderer.POSITIVE_GET_SHORT, centerY, 1.0,
                        360.0 * p, 1.0 - p);
            }
            // Two long rings, staggered 0.2s apart.
            for (Ring ring : LONG_RINGS) drawRing(graphics, ring, t, centerY);
        }
        graphics.pose().popPose();
        // setColor stays in effect after this method, so it is reset to opaque white to keep later
        // draws from inheriting the last burst's alpha.
        graphics.setColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    /** One timed ring: fade in while growing, hold, then fade out while growing. */
    private static void drawRing(GuiGraphics graphics, Ring ring, double t, int centerY) {
        // Outside [appear, end) the ring draws nothing, so the phases below always see t inside
        // the window.
        if (t < ring.appear() || t >= ring.end()) return;

        double scale;
        double alpha;
        if (t < ring.full()) {
            // Example for the first ring at t=0.34: p=0.14/0.28=0.5, scale 0.9, alpha 0.5.
            double p = (t - ring.appear()) / (ring.full() - ring.appear());
            scale = ring.startScale() + (ring.fullScale() - ring.startScale()) * p;
            alpha = p;
        } else if (t < ring.fadeStart()) {
            scale = ring.fullScale();
            alpha = 1.0;
        } else {
            double p = (t - ring.fadeStart()) / (ring.end() - ring.fadeStart());
            scale = ring.fullScale() + (ring.endScale() - ring.fullScale()) * p;
            alpha = 1.0 - p;
        }
        drawBurst(graphics, WarpRideRenderer.POSITIVE_GET_LONG, centerY, scale, 0.0, alpha);
    }

    /** Draws a burst scaled to {@code scale × PICKUP_FULL_PX}, spun by {@code degrees}. */
    private static void drawBurst(GuiGraphics graphics, ResourceLocation texture, int centerY,
                                  double scale, double degrees, double alpha) {
        // Example: scale 1.2 gives round(288×1.2)=346 px; a size that rounds to 0 is skipped.
        int size = (int) Math.round(PICKUP_FULL_PX * scale);
        if (size <= 0 || alpha <= 0.0) return;
        WarpRideRenderer.beginAlphaBlit();
        graphics.pose().pushPose();
        graphics.pose().translate(WarpRideRenderer.CENTER_X, centerY, 0.0F);
        if (degrees != 0.0) graphics.pose().mulPose(Axis.ZP.rotationDegrees((float) degrees));
        // Clamped so the shader color alpha never exceeds 1.
        graphics.setColor(1f, 1f, 1f, (float) Math.min(1.0, alpha));
        // Offset by half the size so the sprite is centered on the translated point; odd sizes sit
        // half a pixel off.
        graphics.blit(texture, -(size / 2), -(size / 2), 0, 0, size, size, size, size);
        graphics.pose().popPose();
    }

    private static double seconds(long now, long start) {
        return (now - start) / 1_000_000_000.0;
    }

    private void renderEnergyAura(GuiGraphics graphics, WarpRideClientState state, double growth) {
        // Aura size scales with the energy ratio and the world fade-in.
        double ratio = Math.max(0.0, Math.min(1.0, state.energy / 100.0));
        // Example: energy 50 with full growth gives round(288×0.5×1)=144 px; energy outside 0..100
        // is clamped first.
        int size = (int) Math.round(288.0 * ratio * growth);

        int centerY = WarpRideRenderer.CENTER_Y + (int) Math.round(WarpRideRenderer.riderRadius(state));

        // The flourish deadlines were set from System.nanoTime, so they are compared against the
        // same clock.
        long now = System.nanoTime();
        boolean neg = now < negativeFlourishUntil;
        // A negative flourish suppresses the positive one even if both are still running.
        boolean pos = !neg && now < positiveFlourishUntil;

        // White blend: raised after a positive tick or while frozen; a negative
        // tick takes precedence and tints the aura red instead.
        double white = 0.0; // 0 = mode color alone, 1 = full bloom white
        if (pos) white = AURA_PICKUP_WHITE;
        else if (!neg && state.frozen) white = AURA_FROZEN_WHITE;

        // Negative flourish: reddish tint with white left at 0.
        if (neg) WarpRideRenderer.drawAura(graphics, centerY, size, 1f, 0.55f, 0.50f, white);
        else WarpRideRenderer.drawAura(graphics, centerY, size, 1f, 1f, 1f, white);
    }

    private void renderHitEffect(GuiGraphics graphics) {
        long now = System.nanoTime();
        if (now >= hitEffectUntil) return;

        // Fraction of the 500ms window elapsed; fade runs 1→0 over it.
        double t = (now - hitEffectStart) / (double) HIT_EFFECT_NANOS;
        double fade = Math.max(0.0, 1.0 - t);

        // Alpha is baked into the flash color.
        int flashA = (int) Math.round(FLASH_PEAK_ALPHA * fade * 255);
        if (flashA > 0) WarpRideRenderer.fillViewport(graphics, (flashA << 24) | FLASH_COLOR);

        float buzzA = (float) (BUZZ_PEAK_ALPHA * fade);
        // Below 0.01 the sprites are invisible, so the blits are skipped.
        if (buzzA > 0.01f) {
            for (BuzzSprite b : buzzSprites) drawBuzz(graphics, b, buzzA);
        }
        graphics.setColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    private void drawBuzz(GuiGraphics graphics, BuzzSprite b, float alpha) {
        // Viewport bounds: buzz sprites anchor to the viewport edges.
        int l = WarpRideRenderer.viewLeft();
        int t = WarpRideRenderer.viewTop();
        int r = WarpRideRenderer.viewRight();
        int bo = WarpRideRenderer.viewBottom();

        double ax;
        double ay;
        float rot;
        // Edges come from nextInt(4): 1 top, 2 left, 3 right, and 0 falls to the default, bottom.
        switch (b.edge()) {
            case 1 -> { // top
                // along is in [0.15, 0.85], which keeps sprites away from the corners.
                ax = l + b.along() * (r - l);
                ay = t;
                rot = 180f;
            }
            case 2 -> { // left
                ax = l;
                ay = t + b.along() * (bo - t);
                rot = 90f;
            }
            case 3 -> { // right
                ax = r;
                ay = t + b.along() * (bo - t);
                rot = -90f;
            }
            default -> { // bottom
                ax = l + b.along() * (r - l);
                ay = bo;
                rot = 0f;
            }
        }
        WarpRideRenderer.beginAlphaBlit();
        graphics.pose().pushPose();
        graphics.pose().translate((float) ax, (float) ay, 0f);
        // The rotation turns the sprite so that its base lies on its own edge, pointing into the
        // viewport.
        if (rot != 0f) graphics.pose().mulPose(Axis.ZP.rotationDegrees(rot));
        graphics.setColor(1f, 1f, 1f, alpha);
        // Anchored so the sprite's base sits on the edge and extends inward.
        graphics.blit(BUZZ, -BUZZ_SIZE / 2, -BUZZ_SIZE, 0, 0, BUZZ_SIZE, BUZZ_SIZE, BUZZ_SIZE, BUZZ_SIZE);
        // Reset so the alpha does not carry into the next draw.
        graphics.setColor(1f, 1f, 1f, 1f);
        graphics.pose().popPose();
    }
}
