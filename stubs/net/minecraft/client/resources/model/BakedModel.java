// Stand-in for Minecraft 1.21.1: a block state's (blank) model.
package net.minecraft.client.resources.model;

import net.minecraft.world.level.block.state.BlockState;

public record BakedModel(BlockState state) {
}
