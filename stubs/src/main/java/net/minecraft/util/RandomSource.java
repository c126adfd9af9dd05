// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.util;

import java.util.Random;

/** A random number source. The SRG methods are the real ones; the official names delegate. */
public interface RandomSource {
    static RandomSource create() {
        return new JavaRandomSource(new Random());
    }

    static RandomSource create(long seed) {
        return new JavaRandomSource(new Random(seed));
    }

    double m_188500_();

    float m_188501_();

    int m_188503_(int bound);

    int nextInt();

    long nextLong();

    boolean nextBoolean();

    double nextGaussian();

    void setSeed(long seed);

    default double nextDouble() { return m_188500_(); }

    default float nextFloat() { return m_188501_(); }

    default int nextInt(int bound) { return m_188503_(bound); }

    /** Uniform in [min, max). */
    default int nextInt(int min, int max) {
        if (min >= max) throw new IllegalArgumentException("bound - origin is non positive");
        return min + m_188503_(max - min);
    }

    /** Uniform in [min, max]. */
    default int nextIntBetweenInclusive(int min, int max) {
        return min + m_188503_(max - min + 1);
    }

    /** Stand-in implementation over java.util.Random. */
    final class JavaRandomSource implements RandomSource {
        private final Random random;

        JavaRandomSource(Random random) {
            this.random = random;
        }

        @Override public double m_188500_() { return random.nextDouble(); }
        @Override public float m_188501_() { return random.nextFloat(); }
        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
        @Override public int nextInt() { return random.nextInt(); }
        @Override public long nextLong() { return random.nextLong(); }
        @Override public boolean nextBoolean() { return random.nextBoolean(); }
        @Override public double nextGaussian() { return random.nextGaussian(); }
        @Override public void setSeed(long seed) { random.setSeed(seed); }
    }
}
