// Stand-in for Minecraft 1.21.1 (Blaze3D): one consumer feeding two.
package com.mojang.blaze3d.vertex;

public final class VertexMultiConsumer {
    private VertexMultiConsumer() {
    }

    public static VertexConsumer create(VertexConsumer first, VertexConsumer second) {
        return new Pair(first, second);
    }

    private record Pair(VertexConsumer a, VertexConsumer b) implements VertexConsumer {
        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            a.addVertex(x, y, z);
            b.addVertex(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            a.setColor(red, green, blue, alpha);
            b.setColor(red, green, blue, alpha);
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            a.setUv(u, v);
            b.setUv(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            a.setUv1(u, v);
            b.setUv1(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            a.setUv2(u, v);
            b.setUv2(u, v);
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            a.setNormal(x, y, z);
            b.setNormal(x, y, z);
            return this;
        }
    }
}
