// Stand-in for Minecraft 1.21.1: a way of drawing.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType SOLID = new RenderType();

    public static RenderType solid() {
        return SOLID;
    }
}
