// Stand-in for Minecraft 1.21.1: draws entities; it records each entity it was asked to draw, and
// puts one solid vertex into the buffers for it.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    public final List<Entity> rendered = new ArrayList<>();
    private boolean renderHitBoxes;
    public boolean renderShadow = true;

    public boolean shouldRenderHitBoxes() {
        return renderHitBoxes;
    }

    public void setRenderHitBoxes(boolean renderHitBoxes) {
        this.renderHitBoxes = renderHitBoxes;
    }

    public void setRenderShadow(boolean renderShadow) {
        this.renderShadow = renderShadow;
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float yRot, float partialTick,
                                          PoseStack poseStack, MultiBufferSource buffers, int light) {
        // Only records the entity and adds one vertex; Minecraft runs the entity's renderer,
        // shadow and hit boxes.
        rendered.add(entity);
        buffers.getBuffer(RenderType.solid()).addVertex(0, 0, 0);
    }
}
