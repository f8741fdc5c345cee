/*
 * Draws a shard cluster block entity as its block-state model through the block renderer. Nothing
 * is drawn unless the client has clusters enabled or the local player is in creative mode.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import teltero.cobblesafari.block.hyperspace.ShardClusterBlockEntity;
import teltero.cobblesafari.dungeon.hyperspace.obstacle.ShardClusterSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ShardClusterBlockEntityRenderer implements BlockEntityRenderer<ShardClusterBlockEntity> {

    private final BlockRenderDispatcher blockRenderDispatcher;
    /**
     * One random source is reused across every render call. Each call passes the block's position
     * seed, so model variants for one position come out the same on every frame.
     */
    private final RandomSource random = RandomSource.create();

    public ShardClusterBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderDispatcher = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(ShardClusterBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;
        Level level = blockEntity.getLevel();
        // Without a level or a local player, the frame is skipped.
        if (level == null || player == null) {
            return;
        }
        // Clusters are only drawn when enabled in the client settings, or for creative players.
        if (!ShardClusterSettings.clientEnabled() && !player.isCreative()) {
            return;
        }

        BlockState blockState = blockEntity.getBlockState();
        BlockPos blockPos = blockEntity.getBlockPos();

        // checkSides is false, so every face is drawn whatever the neighbours are. The buffer uses
        // the block's moving-block render type. packedLight is not passed; lighting is computed
        // from the level at blockPos.
        blockRenderDispatcher.getModelRenderer().tesselateBlock(
                level,
                blockRenderDispatcher.getBlockModel(blockState),
                blockState,
                blockPos,
                poseStack,
                bufferSource.getBuffer(ItemBlockRenderTypes.getMovingBlockRenderType(blockState)),
                false,
                random,
                blockState.getSeed(blockPos),
                packedOverlay
        );
    }
}
