package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws the Ultra Wormhole vortex as a stack of translucent textured layer planes spaced along Z.
 *
 * <p>When the tinted frame strip can be built, every layer samples its frame from that single
 * texture; otherwise each layer uses its own tinted texture.
 */
public final class UltraWormholeVortex {

    /** World distance between successive layer planes. */
    public static final float BLOCK_LAYER_SPACING = 0.0625f;

    // Texture per layer plane, plane 0 first.
    private static final ResourceLocation[] LAYER_TEXTURE = {
        layer(13), layer(12), layer(11), layer(10), layer(9), layer(8), layer(7), layer(6),
        layer(5), layer(5), layer(4), layer(3), layer(2), layer(1), layer(0)
    };

    // Frames composited into the strip, in strip order.
    private static final ResourceLocation[] STRIP_FRAMES = new ResourceLocation[14];
    static {
        // Strip frame i is texture layer(i), so frame numbers equal texture indices.
        for (int i = 0; i < STRIP_FRAMES.length; i++) STRIP_FRAMES[i] = layer(i);
    }

    // Strip frame per layer plane, matching LAYER_TEXTURE.
    private static final int[] LAYER_FRAME = { 13, 12, 11, 10, 9, 8, 7, 6, 5, 5, 4, 3, 2, 1, 0 };

    private static ResourceLocation layer(int index) {
        return ResourceLocation.fromNamespaceAndPath(
                "cobblesafari", "textures/block/ultra_wormhole_" + index + ".png");
    }

    // Extent of each layer quad in model space.
    private static final float MIN = -1f;
    /**
     * Each quad spans -1 to 2 in X and Y, 3 units across, centred on the block.
     */
    private static final float MAX = 2f;

    // Layers are drawn far to near so translucent blending stacks correctly.
    private static final boolean DEPTH_SORTED = true;

    private UltraWormholeVortex() {
    }

    /**
     * @param pose              the pose to draw into
     * @param buffers           the buffer source for the translucent layers
     * @param tint              tint colour applied to the layers, {@code -1} for none
     * @param alpha             alpha of every layer
     * @param layerSpacing      world gap between layer planes
     * @param packedLight       light used for every vertex
     * @param normalTowardFront whether the normals point along -Z instead of +Z
     */
    public static void render(PoseStack.Pose pose, MultiBufferSource buffers, int tint, float alpha,
                              float layerSpacing, int packedLight, boolean normalTowardFront) {
        int layerCount = LAYER_TEXTURE.length;
        // The deepest plane sits at 14 * spacing, which is 0.875 with BLOCK_LAYER_SPACING.
        boolean ascending = farToNear(pose, (layerCount - 1) * layerSpacing);
        float normalZ = normalTowardFront ? -1f : 1f;
        ResourceLocation strip = UltraWormholeTintCache.stack(STRIP_FRAMES, tint);
        if (strip != null) {
            VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucent(strip));
            // With 14 frames each band is 1/14 of V. Plane 0 uses frame 13, so it samples V from
            // 13/14 to 1.
            float frameV = 1f / STRIP_FRAMES.length;
            for (int i = 0; i < layerCount; i++) {
                // When plane 0 is the farther one, planes are drawn in index order. Otherwise the
                // order is reversed, so blending always goes far to near.
                int planeZ = ascending ? i : layerCount - 1 - i;
                float v0 = LAYER_FRAME[planeZ] * frameV;
                emitLayer(consumer, pose, planeZ * layerSpacing, alpha, packedLight, normalZ, v0, v0 + frameV);
            }
            return;
        }
        // Fallback: one tinted texture per layer if compositing failed.
        for (int i = 0; i < layerCount; i++) {
            int planeZ = ascending ? i : layerCount - 1 - i;
            ResourceLocation texture = UltraWormholeTintCache.tinted(LAYER_TEXTURE[planeZ], tint);
            VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucent(texture));
            emitLayer(consumer, pose, planeZ * layerSpacing, alpha, packedLight, normalZ, 0f, 1f);
        }
    }

    /** Whether layer 0 is farther from the camera than the deepest layer. */
    private static boolean farToNear(PoseStack.Pose pose, float maxLayerZ) {
        Matrix4f positionMatrix = pose.pose();
        Vector3f first = positionMatrix.transformPosition(new Vector3f(0.5f, 0.5f, 0f));
        Vector3f last = positionMatrix.transformPosition(new Vector3f(0.5f, 0.5f, maxLayerZ));
        // The camera sits at the origin of pose space, so the larger squared distance is the
        // farther plane centre.
        return first.lengthSquared() > last.lengthSquared();
    }

    // One plane quad at this layer's depth, sampling the V band [vTop, vBottom].
    private static void emitLayer(VertexConsumer consumer, PoseStack.Pose pose, float planeZ, float alpha,
                                  int packedLight, float normalZ, float vTop, float vBottom) {
        // Vertices run counter-clockwise. vBottom is at MIN Y so the frame appears upright, and U
        // runs 0 to 1 across X.
        vertex(consumer, pose, MIN, MIN, planeZ, 0f, vBottom, alpha, packedLight, normalZ);
        vertex(consumer, pose, MAX, MIN, planeZ, 1f, vBottom, alpha, packedLight, normalZ);
        vertex(consumer, pose, MAX, MAX, planeZ, 1f, vTop, alpha, packedLight, normalZ);
        vertex(consumer, pose, MIN, MAX, planeZ, 0f, vTop, alpha, packedLight, normalZ);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z,
                               float u, float v, float alpha, int packedLight, float normalZ) {
        // A white vertex colour lets the already tinted texture show unchanged, while alpha fades
        // the whole layer.
        consumer.addVertex(pose, x, y, z)
                .setColor(1f, 1f, 1f, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(pose, 0f, 0f, normalZ);
    }
}
