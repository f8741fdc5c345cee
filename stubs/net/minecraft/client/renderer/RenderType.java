// Stand-in for Minecraft 1.21.1: a named way of drawing; the name tells a run which one was asked.
// A draw runs the type's setup before it and its clear after it.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final RenderType SOLID = new RenderType("solid");
    private static final Map<String, RenderType> NAMED = new HashMap<>();

    private final String name;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final Runnable setupState;
    private final Runnable clearState;

    /**
     * affectsCrumbling and sortOnUpload are dropped here; Minecraft's keeps both.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
            boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    private RenderType(String name) {
        // Each type made here has an empty format, quads, a 1536-byte buffer and no setup or clear
        // work; Minecraft's types each carry their own shader and state setup.
        this(name, new VertexFormat(), VertexFormat.Mode.QUADS, 1536, false, false, () -> { }, () -> { });
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public void setupRenderState() {
        setupState.run();
    }

    public void clearRenderState() {
        clearState.run();
    }

    public static RenderType solid() {
        return SOLID;
    }

    private static RenderType named(String name) {
        return NAMED.computeIfAbsent(name, RenderType::new);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return named("entity_translucent[" + texture + "]");
    }

    public static RenderType debugQuads() {
        return named("debug_quads");
    }

    public static RenderType armorEntityGlint() {
        return named("armor_entity_glint");
    }

    public static RenderType glint() {
        return named("glint");
    }

    public static RenderType glintTranslucent() {
        return named("glint_translucent");
    }

    public static RenderType entityGlint() {
        return named("entity_glint");
    }

    public static RenderType entityGlintDirect() {
        return named("entity_glint_direct");
    }

    public int bufferSize() {
        return bufferSize;
    }

    @Override
    public String toString() {
        return name;
    }
}
