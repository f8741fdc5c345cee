// Stand-in for Minecraft 1.21.1: a block state's model and the renderer that draws it.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public ModelBlockRenderer getModelRenderer() {
        return modelRenderer;
    }

    /**
     * Built anew on each call here, not looked up as in Minecraft.
     */
    public BakedModel getBlockModel(BlockState state) {
        return new BakedModel(state);
    }
}
