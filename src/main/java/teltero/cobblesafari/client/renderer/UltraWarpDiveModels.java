/*
 * Names the lane models under the warpride folder, fetches their baked forms and draws them.
 * MODELS lists all five so the loader bakes them, and standalone looks each one up by the same
 * location with the fabric_resource variant. putModel writes every quad white and full-bright. The
 * spin helpers rotate a pose about the block centre from an age in ticks. tintedGlint builds a
 * render type that sets up like a base type, then adds a shader colour.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/** The Ultra Warp Dive lane models (models/warpride/*.json) and how they are drawn and animated. */
public final class UltraWarpDiveModels {
    public static final ResourceLocation NEGATIVE_CORE = id("negative_core");
    public static final ResourceLocation NEGATIVE_RING = id("negative_ring");
    private static final ResourceLocation POSITIVE = id("positive");
    private static final ResourceLocation NEGATIVE_CAGE = id("negative_cage");
    private static final ResourceLocation ROCKS = id("rocks");
    /** Every model here, for the model loader to bake. */
    public static final ResourceLocation[] MODELS = {POSITIVE, NEGATIVE_CAGE, NEGATIVE_CORE, NEGATIVE_RING, ROCKS};
    /**
     * null comes first to take the quads not tied to any face, and the six directions take the
     * face-culled quads, so putModel writes every quad once.
     */
    private static final Direction[] SIDES = {null, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH,
            Direction.WEST, Direction.EAST};
    /**
     * A single shared random is passed to every getQuads call.
     */
    private static final RandomSource RANDOM = RandomSource.create();

    private UltraWarpDiveModels() {
    }

    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("cobblesafari", "warpride/" + name);
    }

    public static BakedModel positive() {
        return standalone(POSITIVE);
    }

    public static BakedModel negativeCage() {
        return standalone(NEGATIVE_CAGE);
    }

    public static BakedModel rocks() {
        return standalone(ROCKS);
    }

    public static BakedModel standalone(ResourceLocation model) {
        // Only models listed in MODELS are baked, so only those are found under this location.
        return Minecraft.getInstance().getModelManager().getModel(new ModelResourceLocation(model, "fabric_resource"));
    }

    /** Every face of the model, full-bright, white, at the given alpha. */
    public static void putModel(PoseStack.Pose pose, VertexConsumer consumer, BakedModel model, float alpha) {
        for (Direction side : SIDES) {
            // The null state asks for the model's default quads.
            for (var quad : model.getQuads(null, side, RANDOM)) {
                consumer.putBulkData(pose, quad, 1f, 1f, 1f, alpha, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
            }
        }
    }

    /** Spins the core about the block's vertical axis, 6° a tick. */
    public static void applyCoreSpin(PoseStack pose, float ageTicks) {
        // Example: at age 15 the core has turned 90°.
        aboutCenter(pose, Axis.YP, ageTicks * 6f);
    }

    /** Flips the ring about the block's horizontal axis, 4° a tick. */
    public static void applyRingFlip(PoseStack pose, float ageTicks) {
        aboutCenter(pose, Axis.XP, ageTicks * 4f);
    }

    private static void aboutCenter(PoseStack pose, Axis axis, float degrees) {
        // Moving to the centre, rotating, then moving back turns the model about the block centre
        // instead of its corner; each call applies to the pose in turn, so this order matters.
        pose.translate(0.5f, 0.5f, 0.5f);
        // The modulo keeps the angle below 360 as age grows; for example, age 100 in applyCoreSpin
        // gives 600 % 360 = 240°.
        pose.mulPose(axis.rotationDegrees(degrees % 360f));
        pose.translate(-0.5f, -0.5f, -0.5f);
    }

    /** A glint type set up like {@code base}, then tinted by {@code rgb} (read when drawn) at {@code alpha}. */
    public static RenderType tintedGlint(String name, RenderType base, float alpha, float[] rgb) {
        // The two falses are affectsCrumbling and sortOnUpload.
        return new RenderType(name, base.format(), base.mode(), base.bufferSize(), false, false, () -> {
            base.setupRenderState();
            // rgb is read each time a draw is set up, not copied here, so a later write into the
            // same array changes the tint.
            RenderSystem.setShaderColor(rgb[0], rgb[1], rgb[2], alpha);
        }, () -> {
            // White is restored before the base state is cleared, undoing setup in reverse, so
            // later draws are not tinted.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            base.clearRenderState();
        });
    }
}
