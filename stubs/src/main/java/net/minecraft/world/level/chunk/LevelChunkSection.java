// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level.chunk;

import java.util.Arrays;

import net.minecraft.world.level.block.state.BlockState;

/** A 16x16x16 block store; kept as one state until a block differs. */
public class LevelChunkSection {
    private BlockState uniform;
    private BlockState[] states;
    private int nonEmptyBlockCount;

    public LevelChunkSection(BlockState fill) {
        this.uniform = fill;
        this.nonEmptyBlockCount = fill.m_60795_() ? 0 : 4096;
    }

    private static int index(int x, int y, int z) {
        return (y & 15) << 8 | (z & 15) << 4 | (x & 15);
    }

    /** getBlockState at section-local coordinates. */
    public BlockState m_62982_(int x, int y, int z) {
        return states == null ? uniform : states[index(x, y, z)];
    }

    /**
     * setBlockState with the lock flag: stores the state at section-local coordinates, keeps the
     * non-air count and returns the previous state. Heightmaps and block entities are not touched.
     */
    public BlockState m_62991_(int x, int y, int z, BlockState state, boolean useLocks) {
        // useLocks is ignored; the game's section takes its container lock when it is true.
        BlockState old = m_62982_(x, y, z);
        if (old == state) {
            return old;
        }
        if (states == null) {
            states = new BlockState[4096];
            Arrays.fill(states, uniform);
            uniform = null;
        }
        states[index(x, y, z)] = state;
        if (!old.m_60795_()) {
            nonEmptyBlockCount--;
        }
        if (!state.m_60795_()) {
            nonEmptyBlockCount++;
        }
        return old;
    }

    /** hasOnlyAir. */
    public boolean m_188008_() {
        return nonEmptyBlockCount == 0;
    }
}
