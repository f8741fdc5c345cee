// Stand-in for Minecraft 1.21.1: a texture built in memory; it owns its image.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private final NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        // Nothing is uploaded, unlike Minecraft's constructor.
        this.pixels = pixels;
    }

    public NativeImage getPixels() {
        return pixels;
    }

    @Override
    public void close() {
        super.close();
        pixels.close();
    }
}
