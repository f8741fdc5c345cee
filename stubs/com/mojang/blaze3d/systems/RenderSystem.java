// Stand-in for Minecraft 1.21.1 (Blaze3D): the render state; it only keeps what was last set, and
// records each batch drawn with the shader colour it had.
package com.mojang.blaze3d.systems;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.VertexSorting;

import org.joml.Matrix4f;

public final class RenderSystem {
    public static boolean blend;
    public static String blendFunc = "";
    public static boolean colorWrite = true;
    private static Matrix4f projection = new Matrix4f();
    private static Matrix4f savedProjection = projection;
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};
    public static final List<Map.Entry<String, float[]>> drawn = new ArrayList<>();

    private RenderSystem() {
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void defaultBlendFunc() {
        blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
    }

    public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {
        blendFunc = source + "," + dest;
    }

    public static void colorMask(boolean red, boolean green, boolean blue, boolean alpha) {
        // Only whether any channel is written is kept; the four channels are not stored apart.
        colorWrite = red || green || blue || alpha;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static float[] getShaderColor() {
        return shaderColor;
    }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        // The sorting argument is ignored, and no GPU state changes.
        projection = matrix;
    }

    public static void backupProjectionMatrix() {
        savedProjection = projection;
    }

    public static void restoreProjectionMatrix() {
        projection = savedProjection;
    }
}
