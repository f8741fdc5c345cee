// Stand-in for Minecraft 1.21.1: builds a block entity renderer from the render context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    /**
     * Holds only the block render dispatcher, unlike Minecraft's fuller context.
     */
    record Context(BlockRenderDispatcher getBlockRenderDispatcher) {
    }
}
