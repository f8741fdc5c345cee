/*
 * Draws the layers behind the tube: a flat fill with the cloud texture over it, a field of star
 * points, and looping rocks drawn as 3D models. The star field is an array of polar points that
 * advance() moves outward each frame and respawns near the center, so init() must run before the
 * first advance or render. Both 2D passes fade with the state's worldAlpha, and the rocks use
 * WarpRideRenderer's depth scale and opacity, so they line up with the tube rings at the same
 * depth.
 */
package teltero.cobblesafari.client.screen.warpride;

import com.mojang.blaze3d.vertex.PoseStack;

import teltero.cobblesafari.client.renderer.UltraWarpDiveModels;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.RandomSource;

/** Behind the tube: the dark backdrop with its clouds, the star field streaming out, and drifting rocks. */
final class WarpRideBackground {
    /**
     * Rocks are spread evenly over the visible depth span, so six rocks are always one sixth of
     * the span apart.
     */
    private static final int ROCKS = 6;
    /** Each star: direction x, y on the unit circle and a distance 0..1 from the center. */
    private float[][] stars = new float[0][];
    /**
     * Unseeded, so the star layout differs on every screen.
     */
    private final RandomSource random = RandomSource.create();

    void init(WarpRideClientState state) {
        // Keeps the current field unless the count changed; a fresh instance starts with zero
        // stars and is always filled here.
        if (stars.length == state.starCount) return;
        stars = new float[state.starCount][];
        for (int i = 0; i < stars.length; i++) stars[i] = newStar(random.nextFloat());
    }

    /**
     * Only the direction is random; the caller picks the distance, spread over 0..1 on init and
     * held under 0.1 on respawn.
     */
    private float[] newStar(float distance) {
        double angle = random.nextDouble() * 2 * Math.PI;
        return new float[] {(float) Math.cos(angle), (float) Math.sin(angle), distance};
    }

    /** Stars stream outward faster with the ride's speed; one leaving the screen starts again near the center. */
    void advance(WarpRideClientState state, double delta) {
        // Example: a 0.05 s frame at speed 20 gives step 0.05 * (0.05 + 0.1) = 0.0075.
        float step = (float) (delta * (0.05 + state.speed / 200));
        for (int i = 0; i < stars.length; i++) {
            // The step grows with the distance already travelled, so stars speed up toward the
            // edge: at distance 0.5 the star above moves 0.0075 * 0.7 = 0.00525.
            stars[i][2] += step * (0.2f + stars[i][2]);
            // Replaces the array in place, so the count never changes here.
            if (stars[i][2] > 1f) stars[i] = newStar(random.nextFloat() * 0.1f);
        }
    }

    void renderBackdrop(GuiGraphics graphics, int width, int height, WarpRideClientState state) {
        graphics.fill(0, 0, width, height, 0xFF07041A);
        int size = Math.max(width, height);
        // The clouds run from 0.3 to 0.7 opacity as the world fades in.
        graphics.setColor(1f, 1f, 1f, (float) (0.3 + 0.4 * state.worldAlpha(System.nanoTime())));
        graphics.blit(WarpRideCloudTextures.CLOUDS, (width - size) / 2, (height - size) / 2, 0f, 0f, size, size, size, size);
        // Resets the shader colour so later draws are not tinted by the cloud alpha.
        graphics.setColor(1f, 1f, 1f, 1f);
    }

    void renderStars(GuiGraphics graphics, WarpRideClientState state, int width, int height, float alpha) {
        // Distance 1 reaches half the longer side, so stars leave the screen at about distance 1,
        // where advance() respawns them.
        float reach = Math.max(width, height) / 2f;
        // Stars never drop below a fifth of the given alpha, even before the world fades in.
        int a = Math.round(255 * alpha * (float) Math.max(0.2, state.worldAlpha(System.nanoTime())));
        for (float[] star : stars) {
            int x = Math.round(width / 2f + star[0] * star[2] * reach);
            int y = Math.round(height / 2f + star[1] * star[2] * reach);
            // Stars grow from 1 px at the center to 4 px at the edge.
            int size = 1 + Math.round(star[2] * 3);
            graphics.fill(x, y, x + size, y + size, a << 24 | 0xFFFFFF);
        }
    }

    /** Rocks outside the tube, each at a depth that loops with the odometer; none nearer than minDepth. */
    void renderRocks(GuiGraphics graphics, WarpRideClientState state, double minDepth) {
        var buffers = WarpRideRenderer.beginScene(graphics);
        PoseStack pose = new PoseStack();
        for (int i = 0; i < ROCKS; i++) {
            double span = state.visibleDepthLy;
            // The double modulo keeps depth in [0, span) as the odometer passes a rock: span 400,
            // i 0 and odometer 50 give (33.3 - 50) % 400 = -16.7, then +400 and % 400 give 383.3,
            // so the rock reappears at the far end.
            double depth = ((span * (i + 0.5) / ROCKS - state.odometer) % span + span) % span;
            float alpha = (float) WarpRideRenderer.opacity(state, depth);
            if (depth <= minDepth || alpha <= 0.01f) continue;
            // A step of 2.4 radians between rocks scatters them around the ring rather than
            // placing them in order.
            double angle = Math.PI / 4 + i * 2.4;
            // Rocks sit well outside the tube, at 2.2 times the ring's corner radius.
            double radius = state.ringFourRadius * 2.2;
            pose.pushPose();
            pose.translate((float) (Math.cos(angle) * radius), (float) (Math.sin(angle) * radius),
                    WarpRideScene3D.zFor(WarpRideRenderer.depthScale(state, depth)));
            pose.scale(WarpRideRenderer.PROP_SCALE * 100f, WarpRideRenderer.PROP_SCALE * 100f, WarpRideRenderer.PROP_SCALE * 100f);
            UltraWarpDiveModels.putModel(pose.last(), WarpRideRenderer.translucentBuffer(buffers),
                    WarpRideRenderer.rocksModel(), alpha);
            pose.popPose();
        }
        WarpRideRenderer.endScene(buffers);
    }
}
