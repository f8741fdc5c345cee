/*
 * A resource texture that asks for blurred and mipmapped sampling once constructed.
 */
package teltero.cobblesafari.client.screen.warpride;

import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.resources.ResourceLocation;

/** A resource texture drawn with linear filtering and mipmaps, for sprites shown far smaller than drawn. */
final class WarpRideMipmappedTexture extends SimpleTexture {
    WarpRideMipmappedTexture(ResourceLocation id) {
        super(id);
        // The first flag turns on linear filtering, the second mipmapping.
        setFilter(true, true);
    }
}
