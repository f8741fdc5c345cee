/*
 * Sets up the projection for the ride's 3D drawing and converts depth scales to scene z. begin()
 * saves the current projection and installs a perspective, with the view set by setView multiplied
 * in; end() flushes the buffers and restores the saved projection, so every begin needs a matching
 * end. Renderers place things with zFor so depth scale 1 lands on the fifth plane.
 */
package teltero.cobblesafari.client.screen.warpride;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

/**
 * The 3D pass of the ride: a perspective with the eye {@link #EYE} canvas px in front of the
 * fifth plane, where one scene unit is one canvas px; a view matrix moves the camera.
 */
final class WarpRideScene3D {
    static final float EYE = 1000f;
    /**
     * Shared by all scenes until changed; null draws with the projection alone.
     */
    private static Matrix4f view;

    private WarpRideScene3D() {
    }

    /** The camera for the next scenes; null for the plain one. */
    static void setView(Matrix4f matrix) {
        view = matrix;
    }

    static void begin(int physicalWidth, int physicalHeight, double fit) {
        // The field of view makes the canvas height span exactly the fifth plane at distance EYE,
        // since tan(fov / 2) = height / 2 / EYE.
        float height = (float) (physicalHeight / fit);
        Matrix4f projection = new Matrix4f().perspective((float) (2 * Math.atan(height / 2 / EYE)),
                physicalWidth / (float) physicalHeight, 1f, EYE * 1000f);
        if (view != null) projection.mul(view);
        // Saved here and restored in end(), so GUI drawing after the scene sees its old
        // projection.
        RenderSystem.backupProjectionMatrix();
        RenderSystem.setProjectionMatrix(projection, VertexSorting.DISTANCE_TO_ORIGIN);
    }

    static void end(MultiBufferSource.BufferSource buffers) {
        buffers.endBatch();
        RenderSystem.restoreProjectionMatrix();
    }

    /** The z at which a thing shows at {@code depthScale} times its size: zFor(1) is the fifth plane. */
    static float zFor(double depthScale) {
        // Scale 2 gives z -500, twice as close as the fifth plane; scales are floored at 0.001 to
        // avoid dividing by zero.
        return (float) (-EYE / Math.max(1e-3, depthScale));
    }
}
