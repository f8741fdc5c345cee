/*
 * A block with no model of its own. INVISIBLE keeps it out of the chunk mesh entirely, and each
 * position gets a ShardClusterBlockEntity for a block entity renderer to draw from.
 */
package teltero.cobblesafari.block.hyperspace;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The block entity's renderer draws the model. */
public class ShardClusterBlock extends Block implements EntityBlock {
    public ShardClusterBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ShardClusterBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }
}
