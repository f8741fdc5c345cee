// Stand-in for Minecraft 1.21.1: a seeded random source (java.util.Random underneath).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        return new Seeded(seed);
    }

    /** java.util.Random already has every method this interface asks for. */
    final class Seeded extends Random implements RandomSource {
        Seeded(long seed) {
            super(seed);
        }
    }

    int nextInt();

    int nextInt(int bound);

    long nextLong();

    float nextFloat();

    double nextDouble();

    boolean nextBoolean();

    double nextGaussian();

    void setSeed(long seed);
}
