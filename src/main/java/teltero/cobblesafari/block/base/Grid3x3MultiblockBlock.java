/*
 * Base for blocks spread over a flat 3x3 of cells. Cells are numbered 0 to 8 in rows of three with
 * 4 as the centre, so cell i sits at dx = i % 3 - 1 and dz = i / 3 - 1. Placement is refused
 * unless all nine cells can be replaced, and the placed centre then fills the other eight with
 * states from partStateFor. Breaking any cell finds the centre through centerOf and clears the
 * other cells that still belong to the structure.
 */
package teltero.cobblesafari.block.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A block filling a horizontal 3x3 grid around its centre: placed whole from the centre, broken
 * whole from any cell.
 */
public abstract class Grid3x3MultiblockBlock extends Block {
    protected Grid3x3MultiblockBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    protected abstract boolean isCenter(BlockState state);

    protected abstract boolean isPartOfSame(BlockState state);

    protected abstract BlockPos centerOf(BlockState state, BlockPos pos);

    protected abstract BlockState partStateFor(BlockState centerState, Level level, BlockPos partPos, int dx, int dz);

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // The clicked position becomes the centre, and a single cell that cannot be replaced
        // returns null, which cancels the placement.
        for (int i = 0; i < 9; i++) {
            if (!context.getLevel().getBlockState(cell(context.getClickedPos(), i)).canBeReplaced(context)) {
                return null;
            }
        }
        return defaultBlockState();
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // Putting isCenter in the loop condition makes the loop end at once for a state that is
        // not the centre, so a part never fills cells of its own.
        for (int i = 0; i < 9 && isCenter(state); i++) {
            BlockPos partPos = cell(pos, i);
            if (i != 4) {
                // Example: i = 0 gives offsets (-1, -1) and i = 8 gives (1, 1); index 4 is skipped
                // because the centre is already there.
                level.setBlock(partPos, partStateFor(state, level, partPos, i % 3 - 1, i / 3 - 1), UPDATE_ALL);
            }
        }
    }

    /** The other cells go without drops, leaving their water; the broken one drops as the game decides. */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        BlockPos center = centerOf(state, pos);
        for (int i = 0; i < 9; i++) {
            BlockPos cell = cell(center, i);
            // Only cells whose current state belongs to this structure are cleared, so an
            // unrelated block now in a cell is left alone; the broken position itself goes through
            // the normal destroy in super.
            if (!cell.equals(pos) && isPartOfSame(level.getBlockState(cell))) {
                // The cell's fluid state turned into a block gives water for a waterlogged cell
                // and air for a dry one.
                level.setBlock(cell, level.getFluidState(cell).createLegacyBlock(), UPDATE_ALL | UPDATE_SUPPRESS_DROPS);
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    private static BlockPos cell(BlockPos center, int i) {
        return center.offset(i % 3 - 1, 0, i / 3 - 1);
    }
}
