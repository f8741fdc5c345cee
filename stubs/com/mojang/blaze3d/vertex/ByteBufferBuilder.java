// Stand-in for Minecraft 1.21.1 (Blaze3D): a native vertex buffer allocation.
package com.mojang.blaze3d.vertex;

public class ByteBufferBuilder implements AutoCloseable {
    public final int capacity;
    public boolean closed;

    public ByteBufferBuilder(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public void close() {
        // Only flags closed; Minecraft frees the native buffer.
        closed = true;
    }
}
