package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * Recolours the Ultra Wormhole layer textures toward a tint colour and caches the results.
 *
 * <p>Single textures are tinted through {@link #tinted}; {@link #stack} composites a list of frames
 * into one vertical strip, tinted when a colour is given. Both are cached so each result is built
 * once.
 */
public final class UltraWormholeTintCache {

    /** Maximum number of tinted textures kept in {@link #CACHE}. */
    private static final int MAX_ENTRIES = 128;

    /**
     * Whether tinting also multiplies by the source value instead of the default flat recolour.
     */
    private static final boolean MULTIPLY_BY_VALUE = false;

    /**
     * Access-ordered LRU of tinted textures, keyed by the source texture's hash and the tint colour.
     * {@link #evictWhileOversized()} trims it back to {@link #MAX_ENTRIES}.
     */
    private static final Map<Long, ResourceLocation> CACHE = new LinkedHashMap<>(16, 0.75f, true);

    /** One composited strip per tint colour. */
    private static final Map<Integer, ResourceLocation> STACKS = new HashMap<>();

    private UltraWormholeTintCache() {
    }

    /** The texture to render for a source: tinted when a colour is given (not -1), else the source. */
    public static ResourceLocation tinted(ResourceLocation source, int tintRgb) {
        // -1, which is 0xFFFFFFFF, means no tint, and the source is returned untouched.
        if (tintRgb == -1) {
            return source;
        }
        // The source hash fills the high 32 bits and the tint the low 32. The mask stops a
        // negative tint from sign-extending over the hash. Example: hash 0x12345678 with tint
        // 0x00FF8800 gives 0x1234567800FF8800.
        long key = (((long) source.hashCode()) << 32) ^ (tintRgb & 0xFFFFFFFFL);
        ResourceLocation cached = CACHE.get(key);
        if (cached != null) {
            return cached;
        }

        ResourceLocation result = build(source, tintRgb);
        // A failure is not cached, so the texture is rebuilt on the next call.
        if (result == null) {
            return source;
        }
        CACHE.put(key, result);
        // Trimming runs after the put. The new entry is the most recently used, so it survives
        // eviction.
        evictWhileOversized();
        return result;
    }

    /** Drops and releases every cached texture. */
    public static void clear() {
        // Textures are released before their ids are dropped. Otherwise the GPU textures would
        // stay registered with nothing left to release them.
        TextureManager textures = Minecraft.getInstance().getTextureManager();
        for (ResourceLocation id : CACHE.values()) {
            textures.release(id);
        }
        CACHE.clear();
        for (ResourceLocation id : STACKS.values()) {
            textures.release(id);
        }
        STACKS.clear();
    }

    /** The tinted composite strip for the given frames, or {@code null} when it cannot be built. */
    public static ResourceLocation stack(ResourceLocation[] frames, int tintRgb) {
        // Keyed by tint alone, so the frames are read only on the first call for each tint.
        ResourceLocation cached = STACKS.get(tintRgb);
        if (cached != null) {
            return cached;
        }
        ResourceLocation result = buildStack(frames, tintRgb);
        // Only a successful strip is stored. Null is returned uncached, so the next call tries
        // again.
        if (result != null) {
            STACKS.put(tintRgb, result);
        }
        return result;
    }

    private static ResourceLocation buildStack(ResourceLocation[] frames, int tintRgb) {
        Minecraft minecraft = Minecraft.getInstance();
        NativeImage stack = null;
        try {
            for (int i = 0; i < frames.length; i++) {
                // Each frame is read in its own try-with-resources so its stream and image are closed
                // before the next one opens.
                Optional<Resource> resource = minecraft.getResourceManager().getResource(frames[i]);
                if (resource.isEmpty()) {
                    throw new FileNotFoundException(frames[i].toString());
                }
                try (InputStream in = resource.get().open();
                     NativeImage frame = NativeImage.read(in)) {
                    int size = frame.getWidth();
                    if (stack == null) {
                        // The strip size comes from the first frame. For example, 16-pixel frames
                        // with 14 frames give a 16x224 strip.
                        stack = new NativeImage(size, size * frames.length, true);
                    }
                    // Every frame must be square and as wide as the strip.
                    if (frame.getHeight() != size || size != stack.getWidth()) {
                        throw new IllegalStateException("layer " + frames[i] + " is not " + size + "x" + size);
                    }
                    // Frame i lands at y = i * size. In the 16-pixel example, frame 3 covers rows
                    // 48 to 63.
                    frame.copyRect(stack, 0, 0, 0, i * size, size, size, false, false);
                }
            }
            if (tintRgb != -1) {
                applyTint(stack, tintRgb);
            }
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                    "cobblesafari", String.format("warptint/stack/%08x", tintRgb));
            minecraft.getTextureManager().register(id, new DynamicTexture(stack));
            return id;
        } catch (Exception e) {
            // On success the DynamicTexture owns the strip image. On failure it must be closed
            // here, or its native memory leaks.
            if (stack != null) {
                stack.close();
            }
            CobbleSafari.LOGGER.debug("[UltraWormhole] could not build the layer strip", e);
            return null;
        }
    }

    /**
     * Releases and removes the least recently used entries until the cache is back within
     * {@link #MAX_ENTRIES}.
     */
    private static void evictWhileOversized() {
        if (CACHE.size() <= MAX_ENTRIES) {
            return;
        }
        TextureManager textures = Minecraft.getInstance().getTextureManager();
        Iterator<Map.Entry<Long, ResourceLocation>> eldest = CACHE.entrySet().iterator();
        // The access-ordered LinkedHashMap iterates least recently used first. So the 129th insert
        // evicts exactly one entry, the stalest.
        while (CACHE.size() > MAX_ENTRIES && eldest.hasNext()) {
            Map.Entry<Long, ResourceLocation> entry = eldest.next();
            textures.release(entry.getValue());
            eldest.remove();
        }
    }

    private static ResourceLocation build(ResourceLocation source, int tintRgb) {
        Minecraft minecraft = Minecraft.getInstance();
        Optional<Resource> resource = minecraft.getResourceManager().getResource(source);
        if (resource.isEmpty()) {
            CobbleSafari.LOGGER.debug("[UltraWormhole] no resource for texture '{}'", source);
            return null;
        }

        // On failure the image read so far is closed; on success the DynamicTexture holds it.
        NativeImage image = null;
        // Try-with-resources closes only the stream. The image is handed to DynamicTexture on
        // success and closed in the catch otherwise.
        try (InputStream in = resource.get().open()) {
            image = NativeImage.read(in);
            applyTint(image, tintRgb);
            ResourceLocation id = derivedId(source, tintRgb);
            minecraft.getTextureManager().register(id, new DynamicTexture(image));
            return id;
        } catch (Exception e) {
            if (image != null) {
                image.close();
            }
            CobbleSafari.LOGGER.debug("[UltraWormhole] could not tint texture '{}'", source, e);
            return null;
        }
    }

    /**
     * Recolours every visible pixel toward the tint colour.
     *
     * <p>The pixel's red channel is used as its value, and each channel becomes
     * {@code tint + (255 - tint) * value}, optionally multiplied by the value. Alpha is kept.
     */
    private static void applyTint(NativeImage image, int tintRgb) {
        int tr = (tintRgb >> 16) & 0xFF;
        int tg = (tintRgb >> 8) & 0xFF;
        int tb = tintRgb & 0xFF;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int abgr = image.getPixelRGBA(x, y);
                // getPixelRGBA returns ABGR, so alpha is the top byte and the low byte is red.
                int a = abgr >>> 24;
                if (a == 0) {
                    continue;
                }
                // Example: tint 0x3366CC with red 128 gives value ≈ 0.502 and r = 51 + 204 * 0.502
                // ≈ 153. A value of 0 yields the tint and 255 yields white.
                float value = (abgr & 0xFF) / 255f;
                float toon = MULTIPLY_BY_VALUE ? value : 1f;
                int r = clamp(toon * (tr + (255 - tr) * value));
                int g = clamp(toon * (tg + (255 - tg) * value));
                int b = clamp(toon * (tb + (255 - tb) * value));
                // Repacked as ABGR with the original alpha.
                image.setPixelRGBA(x, y, (a << 24) | (b << 16) | (g << 8) | r);
            }
        }
    }

    private static int clamp(float channel) {
        return Math.max(0, Math.min(255, Math.round(channel)));
    }

    private static ResourceLocation derivedId(ResourceLocation source, int tintRgb) {
        // The tint is masked to 24 bits so an alpha byte never reaches the path. Example:
        // 0xFF3366CC becomes "3366cc".
        String path = String.format("warptint/%06x/%s/%s", tintRgb & 0xFFFFFF, source.getNamespace(), source.getPath());
        return ResourceLocation.fromNamespaceAndPath("cobblesafari", path);
    }
}
