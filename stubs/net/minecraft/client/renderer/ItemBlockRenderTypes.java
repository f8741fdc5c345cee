// Stand-in for Minecraft 1.21.1: no block is given a layer, so all are solid.
package net.minecraft.client.renderer;

import net.minecraft.world.level.block.state.BlockState;

public final class ItemBlockRenderTypes {
    public static RenderType getMovingBlockRenderType(BlockState state) {
        return RenderType.solid();
    }
}
