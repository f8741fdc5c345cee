// Stand-in for Minecraft 1.21.1: an axis-aligned box.
package net.minecraft.world.phys;

/**
 * Unlike the game's, never swaps min and max.
 */
public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
}
