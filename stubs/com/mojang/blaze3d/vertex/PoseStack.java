// Stand-in for Minecraft 1.21.1 (Blaze3D): the transforms handed to a renderer.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
