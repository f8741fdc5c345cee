/*
 * Rotates voxel shapes about the vertical axis, so a block that faces a horizontal direction can
 * look up its shape by direction instead of turning it each time.
 */
package teltero.cobblesafari.block.base;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockShapeUtils {
    private BlockShapeUtils() {
    }

    /** The shape, given as facing {@code from}, turned to each horizontal direction. */
    public static Map<Direction, VoxelShape> precompute(VoxelShape shape, Direction from) {
        Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);
        Direction facing = from;
        VoxelShape turned = shape;
        // Each pass stores the current shape under the current facing, then turns both one step
        // clockwise, so four passes fill all four horizontal directions.
        for (int i = 0; i < 4; i++) {
            shapes.put(facing, turned);
            facing = facing.getClockWise();
            turned = turnClockwise(turned);
        }
        return shapes;
    }

    // Seen from above: (x, z) -> (1 - z, x) about the block's centre.
    private static VoxelShape turnClockwise(VoxelShape shape) {
        VoxelShape turned = Shapes.empty();
        for (AABB box : shape.toAabbs()) {
            // Example: the west strip, x 0..0.25 and z 0..1, becomes x 0..1 and z 0..0.25, which
            // is the north strip.
            turned = Shapes.or(turned, Shapes.box(1 - box.maxZ(), box.minY(), box.minX(), 1 - box.minZ(), box.maxY(), box.maxX()));
        }
        return turned;
    }
}
