// Stand-in for Minecraft 1.21.1: the vanilla fluids.
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid(0);
    public static final Fluid WATER = new Fluid(5);

    private Fluids() {
    }
}
