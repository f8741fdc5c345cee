// Stand-in for Minecraft 1.21.1: hands out a vertex consumer per render type.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SequencedMap;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /**
     * Both buffers are ignored here; Minecraft's batches the fixed types in their own buffers and
     * the rest in the shared one.
     */
    static BufferSource immediateWithBuffers(SequencedMap<RenderType, ByteBufferBuilder> fixed, ByteBufferBuilder shared) {
        return new BufferSource();
    }

    /** Counts the vertices of each type; a batch ended is recorded as drawn. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, int[]> pending = new LinkedHashMap<>();
        /** Each batch drawn: its render type and vertex count. */
        public final List<Map.Entry<RenderType, Integer>> drawn = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            int[] count = pending.computeIfAbsent(type, t -> new int[1]);
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(float x, float y, float z) {
                    count[0]++;
                    return this;
                }
            };
        }

        public void endBatch() {
            List.copyOf(pending.keySet()).forEach(this::endBatch);
        }

        public void endBatch(RenderType type) {
            int[] count = pending.remove(type);
            if (count != null) {
                type.setupRenderState();
                drawn.add(Map.entry(type, count[0]));
                RenderSystem.drawn.add(Map.entry(type.toString(), RenderSystem.getShaderColor().clone()));
                type.clearRenderState();
            }
        }
    }
}
