// Stand-in for Minecraft 1.21.1: a texture with its filter settings.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    public boolean blur;
    public boolean mipmap;
    public boolean closed;

    public void setFilter(boolean blur, boolean mipmap) {
        // Only stored; Minecraft also sets the filtering of the bound GL texture.
        this.blur = blur;
        this.mipmap = mipmap;
    }

    @Override
    public void close() {
        closed = true;
    }
}
