// Stand-in for Minecraft 1.21.1: how the chunk renderer draws a block.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    MODEL
}
