/*
 * The block for an open dungeon portal. It carries only a horizontal facing, and every portal
 * detail lives in the DungeonPortalBlockEntity it creates at each position.
 */
package teltero.cobblesafari.block.dungeon;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** A dungeon portal; its block entity holds where it leads and how long it stays open. */
public class DungeonPortalBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public DungeonPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<DungeonPortalBlock> codec() {
        // The block keeps no settings beyond its properties, so the codec rebuilds it from those
        // alone.
        return simpleCodec(DungeonPortalBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /**
     * The return type is narrowed to the portal entity, so callers get one without a cast.
     */
    @Override
    public DungeonPortalBlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DungeonPortalBlockEntity(pos, state);
    }
}
