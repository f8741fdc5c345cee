/*
 * Builds one 64 by 64 cloud texture by bilinear value noise over an 8 by 8 grid of random values
 * and registers it under CLOUDS for the backdrop. ensure() does nothing once a DynamicTexture is
 * registered there, so it can be called every frame.
 */
package teltero.cobblesafari.client.screen.warpride;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/** The backdrop's nebula clouds, built once from value noise: a violet haze whose alpha is the noise. */
final class WarpRideCloudTextures {
    static final ResourceLocation CLOUDS = ResourceLocation.fromNamespaceAndPath("cobblesafari", "warpride/clouds");
    private static final int SIZE = 64;
    private static final int CELLS = 8;

    private WarpRideCloudTextures() {
    }

    static void ensure() {
        var textures = Minecraft.getInstance().getTextureManager();
        // Reads the manager's texture map directly to see whether the clouds already exist.
        if (textures.textures.get(CLOUDS) instanceof DynamicTexture) return;
        // A fixed seed gives the same clouds every time they are built.
        RandomSource random = RandomSource.create(0x5AFA21L);
        float[] grid = new float[CELLS * CELLS];
        for (int i = 0; i < grid.length; i++) grid[i] = random.nextFloat();
        NativeImage image = new NativeImage(SIZE, SIZE, false);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Each grid cell covers 8 pixels: x 12 gives gx 1.5, cell 1 and weight 0.5 toward
                // cell 2.
                float gx = x * CELLS / (float) SIZE, gy = y * CELLS / (float) SIZE;
                int x0 = (int) gx, y0 = (int) gy;
                float fx = gx - x0, fy = gy - y0;
                float top = lerp(cell(grid, x0, y0), cell(grid, x0 + 1, y0), fx);
                float bottom = lerp(cell(grid, x0, y0 + 1), cell(grid, x0 + 1, y0 + 1), fx);
                // Alpha reaches at most 160 of 255, so the clouds never fully hide the fill behind
                // them.
                int alpha = Math.round(lerp(top, bottom, fy) * 160);
                image.setPixelRGBA(x, y, alpha << 24 | 0xC0 << 16 | 0x40 << 8 | 0x80);
            }
        }
        textures.register(CLOUDS, new DynamicTexture(image));
    }

    private static float cell(float[] grid, int x, int y) {
        // Cell indices wrap, so column 8 reads column 0 and the texture tiles without a seam.
        return grid[(y % CELLS) * CELLS + x % CELLS];
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
