// Stand-in for Minecraft 1.21.1: the fluid in a block.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid type;

    FluidState(Fluid type) {
        this.type = type;
    }

    public Fluid getType() {
        return type;
    }

    /** The fluid's own block: water's, or air. */
    public BlockState createLegacyBlock() {
        return (type == Fluids.WATER ? Blocks.WATER : Blocks.AIR).defaultBlockState();
    }
}
