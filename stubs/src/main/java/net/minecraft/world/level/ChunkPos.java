// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** Immutable chunk coordinate. */
public class ChunkPos {
    public final int f_45578_;
    public final int f_45579_;
    /**
     * In this stub, x and z are separate copies of f_45578_ and f_45579_, set together; in
     * Minecraft they are the same two fields.
     */
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
        this.x = x;
        this.z = z;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** getMinBlockX. */
    public int m_45604_() {
        return x << 4;
    }

    /** getMinBlockZ. */
    public int m_45605_() {
        return z << 4;
    }

    /** getMaxBlockX. */
    public int m_45608_() {
        return (x << 4) + 15;
    }

    /** getMaxBlockZ. */
    public int m_45609_() {
        return (z << 4) + 15;
    }

    /** getMiddleBlockX. */
    public int m_151390_() {
        return (x << 4) + 8;
    }

    /** getMiddleBlockZ. */
    public int m_151393_() {
        return (z << 4) + 8;
    }

    public static long asLong(int x, int z) {
        return (x & 0xFFFFFFFFL) | ((z & 0xFFFFFFFFL) << 32);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkPos other && other.x == x && other.z == z;
    }

    @Override
    public int hashCode() {
        return 1664525 * x + 1013904223 ^ 1664525 * (z ^ -559038737) + 1013904223;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + z + "]";
    }
}
