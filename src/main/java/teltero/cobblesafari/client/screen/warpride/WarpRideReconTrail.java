/*
 * Keeps a short history of rider positions while the full Recon armor is worn and draws it as a
 * ribbon trailing behind the rider. advance() ages points and adds the current one each frame, and
 * render() joins neighbouring points into quads; a point's age also sets how far behind it lies
 * and how faded it is. clear() drops the history.
 */
package teltero.cobblesafari.client.screen.warpride;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;

import teltero.cobblesafari.item.ultraloot.ReconArmorLogic;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/** With the full Recon set the rider leaves a fading trail: its recent spots, carried back past it at the ride's speed. */
final class WarpRideReconTrail {
    private static final double LIFE_SECONDS = 0.5;
    private static final float HALF_WIDTH = 10f;
    /** Each point: lane angle (deg), radius, age (s). */
    private final ArrayDeque<double[]> points = new ArrayDeque<>();

    void advance(WarpRideClientState state, WarpRideRiderProxy rider, double delta) {
        // Ages every point by the frame time before dropping the ones past their life.
        points.forEach(p -> p[2] += delta);
        while (!points.isEmpty() && points.peekFirst()[2] > LIFE_SECONDS) points.pollFirst();
        if (rider != null && ReconArmorLogic.isFullSet(rider)) {
            points.addLast(new double[] {state.displayLane, WarpRideRenderer.riderRadius(state), 0});
        }
    }

    void render(PoseStack pose, MultiBufferSource buffers, WarpRideClientState state) {
        // A ribbon needs at least two points.
        if (points.size() < 2) return;
        VertexConsumer consumer = buffers.getBuffer(RenderType.debugQuads());
        double[] last = null;
        for (double[] p : points) {
            if (last != null) {
                segment(consumer, pose, state, last, p);
            }
            last = p;
        }
    }

    private static void segment(VertexConsumer consumer, PoseStack pose, WarpRideClientState state, double[] a, double[] b) {
        // Fades by the older point's age: at 0.25 s the segment has alpha 100.
        int alpha = (int) (200 * (1 - a[2] / LIFE_SECONDS));
        double[][] corners = {a, b, b, a};
        for (int i = 0; i < 4; i++) {
            double[] p = corners[i];
            // 45 degrees per lane of eight, relative to the current display lane, so the rider's
            // own lane sits at 90 degrees.
            double angle = Math.toRadians(90 + 45 * (state.displayLane - p[0]));
            // Age times speed puts the point that far behind the rider: 0.2 s at 100 ly/s is depth
            // -20.
            float z = WarpRideScene3D.zFor(WarpRideRenderer.depthScale(state, -state.speed * p[2]));
            // The ribbon's width is a fixed x offset, with the first two corners on one side and
            // the last two on the other.
            float side = i < 2 ? -HALF_WIDTH : HALF_WIDTH;
            consumer.addVertex(pose.last(), (float) (Math.cos(angle) * p[1]) + side, (float) (-Math.sin(angle) * p[1]), z)
                    .setColor(120, 220, 255, alpha);
        }
    }

    void clear() {
        points.clear();
    }
}
