// Stand-in for Minecraft 1.21.1: a block state's (blank) model.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public record BakedModel(BlockState state) {
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
        // Always empty; Minecraft's models return their faces.
        return List.of();
    }
}
