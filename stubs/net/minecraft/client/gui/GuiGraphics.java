// Stand-in for Minecraft 1.21.1: GUI drawing; it records each draw as a line of text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    public final List<String> drawn = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    public void flush() {
    }

    /**
     * Ignored here; Minecraft's sets the shader colour for later draws.
     */
    public void setColor(float red, float green, float blue, float alpha) {
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        drawn.add("fill " + Integer.toHexString(argb));
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        drawn.add("blit " + texture);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add("text " + text);
        return x + font.width(text);
    }
}
