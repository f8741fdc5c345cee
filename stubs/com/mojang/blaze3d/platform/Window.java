// Stand-in for Minecraft 1.21.1 (Blaze3D): the game window, 1920x1080 at GUI scale 2.
package com.mojang.blaze3d.platform;

public class Window {
    public int width = 1920;
    public int height = 1080;
    public double guiScale = 2;

    public long getWindow() {
        // A fixed handle; Minecraft returns the real GLFW window handle.
        return 1L;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }
}
