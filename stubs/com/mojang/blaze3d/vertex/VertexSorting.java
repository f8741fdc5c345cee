// Stand-in for Minecraft 1.21.1 (Blaze3D): how translucent vertices are sorted.
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
    VertexSorting DISTANCE_TO_ORIGIN = new VertexSorting() {
    };
}
