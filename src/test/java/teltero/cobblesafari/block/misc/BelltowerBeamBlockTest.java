/*
 * Checks the belltower beam, a block that fills a 3 by 3 horizontal grid of cells around the
 * clicked position, using the real item and world. Cells are indexed 0 to 8 and mapped to the
 * offset (i % 3 - 1, i / 3 - 1), so index 4 is the centre and index 5 the cell to the east. The
 * tests use that mapping for placement, waterlogging per cell, removal, shapes, and for checking
 * that every part state finds its centre again after a rotation or mirror. Each test gets a new
 * server and a player holding two beams.
 */
package teltero.cobblesafari.block.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static teltero.cobblesafari.block.misc.BelltowerBeamBlock.*;

import java.util.List;

import example.StandInHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import teltero.cobblesafari.block.base.Waterlogged;
import teltero.cobblesafari.init.ModBlocks;

class BelltowerBeamBlockTest {
    static final BlockPos C = new BlockPos(0, 65, 0);
    ServerPlayer player;
    Level level;
    BelltowerBeamBlock beam = (BelltowerBeamBlock) ModBlocks.BELLTOWER_BEAM;

    @BeforeAll
    static void start() {
        StandInHost.start();
    }

    @BeforeEach
    void join() {
        player = StandInHost.join(new MinecraftServer(), "Builder");
        level = player.level();
        // Two beams, so a successful placement can be seen to use up exactly one.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.BELLTOWER_BEAM, 2));
    }

    // Looking west: the beam faces east.
    InteractionResult place() {
        player.setYRot(90);
        return player.getMainHandItem().getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.ZERO, Direction.UP, C, false)));
    }

    BlockState at(int dx, int dz) {
        return level.getBlockState(C.offset(dx, 0, dz));
    }

    @Test
    void placingFillsTheGridFacingThePlacerWithEachCellsWater() {
        // Water stands only in the centre and east cells, so only indices 4 and 5 may come out
        // waterlogged.
        level.setBlockAndUpdate(C, Blocks.WATER.defaultBlockState());
        level.setBlockAndUpdate(C.east(), Blocks.WATER.defaultBlockState());
        assertEquals(InteractionResult.CONSUME, place());
        assertEquals(1, player.getMainHandItem().getCount());
        // Facing east, the east cell is P2, the south-east cell P3 and the west cell P8 around the
        // P5 centre.
        assertEquals(BeamPart.P5, at(0, 0).getValue(PART));
        assertEquals(BeamPart.P2, at(1, 0).getValue(PART));
        assertEquals(BeamPart.P3, at(1, 1).getValue(PART));
        assertEquals(BeamPart.P8, at(-1, 0).getValue(PART));
        for (int i = 0; i < 9; i++) {
            BlockState cell = at(i % 3 - 1, i / 3 - 1);
            assertEquals(Direction.EAST, cell.getValue(FACING));
            assertTrue(cell.getValue(ALT));
            assertEquals(i == 4 || i == 5, cell.getValue(Waterlogged.WATERLOGGED));
        }
    }

    @Test
    void aBlockedCellRefusesPlacementAndChangesNothing() {
        // Stone in the south-west cell (-1, 1) must block the whole grid, with no partial
        // placement and no item used.
        level.setBlockAndUpdate(C.offset(-1, 0, 1), Blocks.STONE.defaultBlockState());
        assertEquals(InteractionResult.FAIL, place());
        assertEquals(2, player.getMainHandItem().getCount());
        assertTrue(at(0, 0).isAir() && at(1, 1).isAir() && at(-1, 1).is(Blocks.STONE));
    }

    @Test
    void breakingAnEdgeRemovesTheWholeGridLeavingWaterWhereItWas() {
        // Indices 1, 3, 5 and 8 are the north, west, east and south-east cells.
        List<Integer> wet = List.of(1, 3, 5, 8);
        wet.forEach(i -> level.setBlockAndUpdate(C.offset(i % 3 - 1, 0, i / 3 - 1), Blocks.WATER.defaultBlockState()));
        place();
        // Breaking one edge cell removes all nine cells and puts water back only where it stood
        // before.
        assertTrue(player.gameMode.destroyBlock(C.east()));
        for (int i = 0; i < 9; i++) {
            assertTrue(wet.contains(i) ? at(i % 3 - 1, i / 3 - 1).is(Blocks.WATER) : at(i % 3 - 1, i / 3 - 1).isAir());
        }
    }

    @Test
    void shapesTurnWithFacing() {
        place();
        // Each part's box hugs the side toward the centre: the east part is 0.375 wide against its
        // west face, and the south-east part is a 0.375 square in its north-west corner.
        assertEquals(List.of(new AABB(0, 0, 0, 1, 1, 1)), at(0, 0).getShape(level, C).toAabbs());
        assertEquals(List.of(new AABB(0, 0, 0, 0.375, 1, 1)), at(1, 0).getShape(level, C.east()).toAabbs());
        assertEquals(List.of(new AABB(0, 0, 0, 0.375, 1, 0.375)), at(1, 1).getCollisionShape(level, C).toAabbs());
    }

    @Test
    void partsFindTheirCentreForEveryFacingAfterRotatingAndMirroring() {
        // For every horizontal facing, each part built by partStateFor from a centre state must
        // map back to C through centerOf.
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            BlockState centre = beam.defaultBlockState().setValue(FACING, facing);
            for (int i = 0; i < 9; i++) {
                BlockPos pos = C.offset(i % 3 - 1, 0, i / 3 - 1);
                assertEquals(C, beam.centerOf(beam.partStateFor(centre, level, pos, i % 3 - 1, i / 3 - 1), pos));
            }
        }
        place();
        // t of 1 to 3 applies Rotation.values()[t], and t of 4 and 5 applies Mirror.values()[1]
        // and [2]; the expected offset is moved the same way.
        for (int t = 1; t < 6; t++) {
            for (int i = 0; i < 9; i++) {
                BlockState state = at(i % 3 - 1, i / 3 - 1);
                // t = 5 flips x and t = 4 flips z; rotations leave both for the loop below.
                int x = t == 5 ? 1 - i % 3 : i % 3 - 1;
                int z = t == 4 ? 1 - i / 3 : i / 3 - 1;
                // Each pass maps (x, z) to (-z, x), a clockwise quarter turn seen from above; for
                // example east (1, 0) becomes south (0, 1). The t < 4 test keeps mirrors out of
                // the loop.
                for (int n = 0; n < t && t < 4; n++) {
                    int turned = x;
                    x = -z;
                    z = turned;
                }
                BlockState moved = t < 4 ? state.rotate(Rotation.values()[t]) : state.mirror(Mirror.values()[t - 3]);
                assertEquals(C, beam.centerOf(moved, C.offset(x, 0, z)), t + " " + i);
                // A rotation turns FACING but keeps PART, so centerOf must read the part relative
                // to the new facing.
                if (t < 4) {
                    assertEquals(Rotation.values()[t].rotate(Direction.EAST), moved.getValue(FACING));
                    assertEquals(state.getValue(PART), moved.getValue(PART));
                }
            }
        }
    }

    @Test
    void theScheduledTickRederivesAlt() {
        place();
        // ALT is cleared on the east cell, and a single level tick must set it back to true.
        level.setBlockAndUpdate(C.east(), at(1, 0).setValue(ALT, false));
        level.tick();
        assertTrue(at(1, 0).getValue(ALT));
    }
}
