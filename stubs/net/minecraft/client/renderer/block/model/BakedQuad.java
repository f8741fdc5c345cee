// Stand-in for Minecraft 1.21.1: one baked face of a model, its corner positions as x, y, z triples.
package net.minecraft.client.renderer.block.model;

public record BakedQuad(float[] positions) {
}
