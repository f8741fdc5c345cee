// Stand-in for Minecraft 1.21.1 (Blaze3D): where a renderer's vertices go.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
