// Stand-in for Minecraft 1.21.1: a position or vector.
package net.minecraft.world.phys;

public record Vec3(double x, double y, double z) {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);

    public Vec3 add(double ax, double ay, double az) {
        return new Vec3(x + ax, y + ay, z + az);
    }
}
