// Stand-in for Minecraft 1.21.1: a named way of drawing; the name tells a run which one was asked.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final RenderType SOLID = new RenderType("solid");
    private static final Map<String, RenderType> NAMED = new HashMap<>();

    private final String name;

    protected RenderType(String name) {
        this.name = name;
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
        return 1536;
    }

    @Override
    public String toString() {
        return name;
    }
}
