/*
 * Draws the tube as flat octagonal bands, one at each evenly spaced ring plane between the far end
 * of the visible depth and the rider. Each band's z comes from the renderer's depth scale and its
 * alpha from the renderer's opacity at that depth, so rings move and fade with the wave objects.
 */
package teltero.cobblesafari.client.screen.warpride;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;

/** The tube: an octagon ring (corners on ringFourRadius) at each ring plane deeper than minDepth. */
final class WarpRideTube {
    /**
     * Thickness of each ring band in canvas px.
     */
    private static final float BAND = 6f;

    private WarpRideTube() {
    }

    static void render(MultiBufferSource buffers, WarpRideClientState state, double minDepth) {
        VertexConsumer consumer = buffers.getBuffer(RenderType.debugQuads());
        Matrix4f m = new Matrix4f();
        float outer = (float) state.ringFourRadius, inner = outer - BAND;
        for (int i = 1; i <= state.ringCount; i++) {
            // Ring i sits at (ringCount - i) / ringCount of the visible depth: with 10 rings over
            // 400 ly, ring 1 is at 360 and ring 10 at 0.
            double depth = state.visibleDepthLy * (state.ringCount - i) / state.ringCount;
            // Rings at or nearer than minDepth are skipped so they don't cover what is drawn close
            // to the rider.
            if (depth <= minDepth) continue;
            float z = WarpRideScene3D.zFor(WarpRideRenderer.depthScale(state, depth));
            // Rings keep at least 15 percent alpha even where opacity drops to zero.
            int alpha = (int) Math.round(255 * Math.max(0.15, WarpRideRenderer.opacity(state, depth)));
            for (int side = 0; side < 8; side++) {
                // Starting a pi / 8 turn round puts corners between the axes, so the octagon has
                // flat top, bottom and sides.
                double a0 = Math.PI / 8 + Math.PI / 4 * side, a1 = a0 + Math.PI / 4;
                float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
                float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
                consumer.addVertex(m, c0 * outer, s0 * outer, z).setColor(150, 110, 255, alpha);
                consumer.addVertex(m, c1 * outer, s1 * outer, z).setColor(150, 110, 255, alpha);
                consumer.addVertex(m, c1 * inner, s1 * inner, z).setColor(150, 110, 255, alpha);
                consumer.addVertex(m, c0 * inner, s0 * inner, z).setColor(150, 110, 255, alpha);
            }
        }
    }
}
