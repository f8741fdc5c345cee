// Stand-in for Minecraft 1.21.1: a block that can hold water.
package net.minecraft.world.level.block;

/**
 * Empty here, so nothing fills or drains the block; Minecraft's interface does both through
 * default methods.
 */
public interface SimpleWaterloggedBlock {
}
