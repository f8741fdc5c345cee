/*
 * Draws the start tunnel as an eight-sided tube from the fifth plane to an exit that rushes toward
 * the rider over the second after exitSeconds, and gives that exit's depth for anything else
 * placed relative to it. render() reports false once the tunnel is fully passed so the caller can
 * stop drawing it.
 */
package teltero.cobblesafari.client.screen.warpride;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;

/** The tunnel the ride starts in: its exit rushes at the rider from the launch on, one second to pass. */
final class WarpRideStartTunnel {
    private static final int SIDES = 8;
    private static final double EXIT_START_K = 8;

    /** Depth of the exit: out of reach before the launch, then 8 k ahead down to k behind. */
    static double exitDepthLy(double seconds, double exitSeconds, double projectionK) {
        // Before the launch the exit is infinitely far away.
        if (seconds < exitSeconds) return Double.POSITIVE_INFINITY;
        // Example: with k 60, half a second after launch gives 60 * (8 - 4.5) = 210; at one second
        // it is -60, behind the rider.
        return projectionK * (EXIT_START_K - (EXIT_START_K + 1) * (seconds - exitSeconds));
    }

    /** The tunnel's walls, from the fifth plane to its exit; false once the exit has passed. */
    boolean render(MultiBufferSource buffers, Matrix4f matrix, double seconds, double exitSeconds, float fifthZ,
                   float radius) {
        // One second after the launch the tunnel is gone.
        if (seconds >= exitSeconds + 1) return false;
        double through = Math.max(0, seconds - exitSeconds);
        // The far wall starts 9 times the fifth plane's z away and reaches zero at one second, the
        // same k + 8 scale as exitDepthLy.
        float exitZ = fifthZ * (float) ((EXIT_START_K + 1) * (1 - through));
        VertexConsumer consumer = buffers.getBuffer(RenderType.debugQuads());
        // Slightly wider than the tube so the rings show inside it.
        float r = radius * 1.1f;
        for (int i = 0; i < SIDES; i++) {
            double a0 = 2 * Math.PI * i / SIDES, a1 = 2 * Math.PI * (i + 1) / SIDES;
            float x0 = (float) Math.cos(a0) * r, y0 = (float) Math.sin(a0) * r;
            float x1 = (float) Math.cos(a1) * r, y1 = (float) Math.sin(a1) * r;
            // Alternating shades tell neighbouring walls apart.
            int shade = i % 2 == 0 ? 40 : 28;
            consumer.addVertex(matrix, x0, y0, 0f).setColor(shade, 16, shade + 30, 255);
            consumer.addVertex(matrix, x1, y1, 0f).setColor(shade, 16, shade + 30, 255);
            consumer.addVertex(matrix, x1, y1, exitZ).setColor(shade, 16, shade + 30, 255);
            consumer.addVertex(matrix, x0, y0, exitZ).setColor(shade, 16, shade + 30, 255);
        }
        return true;
    }
}
