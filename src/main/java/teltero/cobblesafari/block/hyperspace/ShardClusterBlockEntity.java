/*
 * A block entity that carries no data; it exists so each shard cluster position has a block entity
 * that can be rendered.
 */
package teltero.cobblesafari.block.hyperspace;

import teltero.cobblesafari.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ShardClusterBlockEntity extends BlockEntity {
    public ShardClusterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SHARD_CLUSTER, pos, state);
    }
}
