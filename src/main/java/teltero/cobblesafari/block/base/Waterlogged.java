/*
 * Helpers shared by waterloggable blocks. They check whether water is present where a block is
 * placed, report water as the fluid while the property is set, and schedule the water's tick so it
 * keeps flowing. Every state passed in must carry WATERLOGGED, because getValue rejects a property
 * the block lacks.
 */
package teltero.cobblesafari.block.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** Shared waterlogging for blocks with the WATERLOGGED property. */
public final class Waterlogged {
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    private Waterlogged() {
    }

    public static boolean atPlacement(BlockPlaceContext context) {
        return atPosition(context.getLevel(), context.getClickedPos());
    }

    public static boolean atPosition(Level level, BlockPos pos) {
        // Only the source type Fluids.WATER matches, so flowing water, other fluids and an empty
        // position all give false.
        return level.getFluidState(pos).getType() == Fluids.WATER;
    }

    public static FluidState fluidState(BlockState state, FluidState fallback) {
        // The fallback is returned unchanged whenever the property is false.
        return state.getValue(WATERLOGGED) ? Fluids.WATER.defaultFluidState() : fallback;
    }

    public static void scheduleTick(BlockState state, LevelAccessor level, BlockPos pos) {
        if (state.getValue(WATERLOGGED)) {
            // The tick uses water's own delay for this level; a dry state schedules nothing.
            level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
    }
}
