// Stand-in for Minecraft 1.21.1: the packed full-bright light value.
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int FULL_BRIGHT = 15 << 20 | 15 << 4;
}
