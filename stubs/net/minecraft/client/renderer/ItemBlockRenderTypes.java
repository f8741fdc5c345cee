// Stand-in for Minecraft 1.21.1: the render type a block is drawn with. No block is given a
// layer, so each stays in the default solid one.
package net.minecraft.client.renderer;

import net.minecraft.world.level.block.state.BlockState;

public final class ItemBlockRenderTypes {
    private ItemBlockRenderTypes() {
    }

    public static RenderType getMovingBlockRenderType(BlockState state) {
        return RenderType.solid();
    }
}
