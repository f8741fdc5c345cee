// Stand-in for Minecraft 1.21.1: a fluid type with its tick delay.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelAccessor;

public class Fluid {
    private final FluidState defaultState = new FluidState(this);
    private final int tickDelay;

    Fluid(int tickDelay) {
        this.tickDelay = tickDelay;
    }

    public FluidState defaultFluidState() {
        return defaultState;
    }

    public int getTickDelay(LevelAccessor level) {
        return tickDelay;
    }
}
