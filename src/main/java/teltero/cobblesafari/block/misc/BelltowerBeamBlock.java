/*
 * Defines a beam block that fills a horizontal 3 by 3 grid. Each position stores which of nine
 * parts it is, a facing, a waterlogged flag and an ALT flag taken from the parity of its Y. The
 * grid base class calls isCenter, isPartOfSame, centerOf and partStateFor. These translate between
 * world offsets and unrotated local offsets through the paired rotate and unrotate helpers.
 * Outline and collision shapes come from per-part boxes modelled for NORTH and rotated once when
 * the class loads.
 */
package teltero.cobblesafari.block.misc;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

import teltero.cobblesafari.block.base.BlockShapeUtils;
import teltero.cobblesafari.block.base.Grid3x3MultiblockBlock;
import teltero.cobblesafari.block.base.Waterlogged;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class BelltowerBeamBlock extends Grid3x3MultiblockBlock implements SimpleWaterloggedBlock {
    public static final EnumProperty<BeamPart> PART = EnumProperty.create("part", BeamPart.class);
    public static final BooleanProperty ALT = BooleanProperty.create("alt");
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    /**
     * NORTH_SHAPES must be declared before SHAPES: static fields initialise in order, and
     * rotateAll reads NORTH_SHAPES, so swapping the two lines would leave it iterating a null map.
     * Boxes are in sixteenths; P5 is a full cube and the other parts are 6-wide edge strips or 6
     * by 6 corner posts.
     */
    private static final Map<BeamPart, VoxelShape> NORTH_SHAPES = northShapes();
    /**
     * For each part, one shape per facing, built by BlockShapeUtils.precompute from the NORTH box;
     * both maps are immutable copies.
     */
    private static final Map<BeamPart, Map<Direction, VoxelShape>> SHAPES = rotateAll();

    public BelltowerBeamBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(PART, BeamPart.P5)
                .setValue(ALT, false)
                .setValue(Waterlogged.WATERLOGGED, false));
    }

    private static Map<BeamPart, VoxelShape> northShapes() {
        Map<BeamPart, VoxelShape> shapes = new EnumMap<>(BeamPart.class);
        shapes.put(BeamPart.P1, Block.box(10, 0, 10, 16, 16, 16));
        shapes.put(BeamPart.P2, Block.box(0, 0, 10, 16, 16, 16));
        shapes.put(BeamPart.P3, Block.box(0, 0, 10, 6, 16, 16));
        shapes.put(BeamPart.P4, Block.box(10, 0, 0, 16, 16, 16));
        shapes.put(BeamPart.P5, Block.box(0, 0, 0, 16, 16, 16));
        shapes.put(BeamPart.P6, Block.box(0, 0, 0, 6, 16, 16));
        shapes.put(BeamPart.P7, Block.box(10, 0, 0, 16, 16, 6));
        shapes.put(BeamPart.P8, Block.box(0, 0, 0, 16, 16, 6));
        shapes.put(BeamPart.P9, Block.box(0, 0, 0, 6, 16, 6));
        return Map.copyOf(shapes);
    }

    private static Map<BeamPart, Map<Direction, VoxelShape>> rotateAll() {
        Map<BeamPart, Map<Direction, VoxelShape>> shapes = new EnumMap<>(BeamPart.class);
        for (Map.Entry<BeamPart, VoxelShape> entry : NORTH_SHAPES.entrySet()) {
            shapes.put(entry.getKey(), BlockShapeUtils.precompute(entry.getValue(), Direction.NORTH));
        }
        return Map.copyOf(shapes);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        // simpleCodec recreates the block from its Properties alone, so the constructor must take
        // nothing else.
        return simpleCodec(BelltowerBeamBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // All four properties must be registered here, or the constructor's registerDefaultState
        // could not set them.
        builder.add(FACING, PART, ALT, Waterlogged.WATERLOGGED);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // A null from the base class cancels the placement and is passed on unchanged. Otherwise
        // the clicked block becomes the center part facing the player: clicking while looking
        // NORTH gives FACING SOUTH.
        BlockState state = super.getStateForPlacement(context);
        if (state == null) {
            return null;
        }
        return state.setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(PART, BeamPart.P5)
                .setValue(ALT, isAlt(context.getClickedPos()))
                .setValue(Waterlogged.WATERLOGGED, Waterlogged.atPlacement(context));
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Only a block newly placed over a different block schedules the one-tick ALT check. A
        // state change of an existing beam, where oldState is already this block, does not.
        if (!oldState.is(this)) {
            level.scheduleTick(pos, this, 1);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Re-derive ALT from the block's height so alternating rows differ.
        boolean alt = isAlt(pos);
        // The block is updated only when the stored ALT differs from the derived one, as with
        // stored false and odd Y. UPDATE_ALL notifies neighbours and sends the change to clients.
        if (state.getValue(ALT) != alt) {
            level.setBlock(pos, state.setValue(ALT, alt), UPDATE_ALL);
        }
    }

    private static boolean isAlt(BlockPos pos) {
        // Y parity by bit mask, which also holds for negative heights: Y 64 gives false, while Y
        // 65 and Y -3 give true.
        return (pos.getY() & 1) != 0;
    }

    // --- Grid3x3MultiblockBlock ---
    @Override
    protected boolean isCenter(BlockState state) {
        // Only P5 counts as the center, and getStateForPlacement always places P5.
        return state.getValue(PART) == BeamPart.P5;
    }

    @Override
    protected boolean isPartOfSame(BlockState state) {
        // Any beam state counts as part of the same structure, whatever its facing or part.
        return state.is(this);
    }

    @Override
    protected BlockPos centerOf(BlockState state, BlockPos pos) {
        BeamPart part = state.getValue(PART);
        // The center sits at the negated, rotated part offset.
        int[] rotated = rotate(part.dx(), part.dz(), state.getValue(FACING));
        // Example: facing EAST, a part with local offset (1, 0) rotates to (0, 1), so its center
        // is one block toward negative Z.
        return pos.offset(-rotated[0], 0, -rotated[1]);
    }

    @Override
    protected BlockState partStateFor(BlockState centerState, Level level, BlockPos partPos, int dx, int dz) {
        // Rotate the world offset back into the unrotated local space through FACING.
        int[] local = unrotate(dx, dz, centerState.getValue(FACING));
        // Facing and ALT are copied from the center state, while waterlogging is read for the
        // part's own position.
        return centerState
                .setValue(PART, BeamPart.at(local[0], local[1]))
                .setValue(Waterlogged.WATERLOGGED, Waterlogged.atPosition(level, partPos));
    }

    // local offset -> world, NORTH identity.
    private static int[] rotate(int dx, int dz, Direction facing) {
        // Example: facing WEST turns local (1, 0) into world (0, -1), and unrotate maps (0, -1)
        // back to (1, 0). The two switches must stay exact inverses, or centerOf and partStateFor
        // disagree.
        return switch (facing) {
            case SOUTH -> new int[]{-dx, -dz};
            case WEST -> new int[]{dz, -dx};
            case EAST -> new int[]{-dz, dx};
            default -> new int[]{dx, dz};
        };
    }

    // world offset -> unrotated local space (inverse of rotate).
    private static int[] unrotate(int dx, int dz, Direction facing) {
        return switch (facing) {
            case SOUTH -> new int[]{-dx, -dz};
            case WEST -> new int[]{-dz, dx};
            case EAST -> new int[]{dz, -dx};
            default -> new int[]{dx, dz};
        };
    }

    // --- Waterlogging ---
    @Override
    protected FluidState getFluidState(BlockState state) {
        return Waterlogged.fluidState(state, super.getFluidState(state));
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // The water tick is scheduled before delegating, whatever state the base class then
        // returns.
        Waterlogged.scheduleTick(state, level, pos);
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    // --- FACING rotation / mirror ---
    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // Only FACING turns. PART stays, because parts are stored in local space and a turned
        // structure keeps each part's local offset.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // A mirror is no turn: the part also flips left-right in local space.
        BeamPart part = state.getValue(PART);
        return state.setValue(FACING, mirror.mirror(state.getValue(FACING)))
                .setValue(PART, mirror == Mirror.NONE ? part : BeamPart.at(-part.dx(), part.dz()));
    }

    // --- Shapes / render ---
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Looks up the part's shape for its facing, falling back to the unrotated NORTH box if
        // precompute left that facing out.
        return SHAPES.get(state.getValue(PART)).getOrDefault(state.getValue(FACING), NORTH_SHAPES.get(state.getValue(PART)));
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision matches the outline, so the open area beside an outer part's strip or post has
        // no collision.
        return getShape(state, level, pos, context);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }
}
