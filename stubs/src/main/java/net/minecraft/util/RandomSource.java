// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.util;

import java.util.Random;

/** A random number source. The SRG methods are the real ones; the official names delegate. */
public interface RandomSource {

    static RandomSource create(long seed) {
        return new JavaRandomSource(new Random(seed));
    }

    double m_188500_();

    float m_188501_();

    int m_188503_(int bound);

    default double nextDouble() { return m_188500_(); }

    default float nextFloat() { return m_188501_(); }

    /** Stand-in implementation over java.util.Random. */
    final class JavaRandomSource implements RandomSource {
        private final Random random;

        JavaRandomSource(Random random) {
            this.random = random;
        }

        @Override public double m_188500_() { return random.nextDouble(); }
        @Override public float m_188501_() { return random.nextFloat(); }
        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
    }
}
