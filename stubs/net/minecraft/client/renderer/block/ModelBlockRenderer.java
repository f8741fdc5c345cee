// Stand-in for Minecraft 1.21.1: records the block models it was asked to draw.
package net.minecraft.client.renderer.block;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class ModelBlockRenderer {
    public record Tesselated(BlockGetter level, BakedModel model, BlockPos pos, VertexConsumer consumer,
                             boolean checkSides, long seed, int packedOverlay) {
    }

    public final List<Tesselated> tesselated = new ArrayList<>();

    /**
     * Emits no vertices here, so the consumer's count stays unchanged; the state, pose stack and
     * random are not kept.
     */
    public void tesselateBlock(BlockGetter level, BakedModel model, BlockState state, BlockPos pos, PoseStack poseStack,
                               VertexConsumer consumer, boolean checkSides, RandomSource random, long seed, int packedOverlay) {
        tesselated.add(new Tesselated(level, model, pos, consumer, checkSides, seed, packedOverlay));
    }
}
