// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * The flat overworld: stone from the bottom of the world up to y = 59, dirt 60-62, grass at y = 63
 * (the top block), air above.
 */
public class FlatLevelSource extends ChunkGenerator {
    public static final int TOP_Y = 63;

    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        // Fixed for every column and type; the game derives it from the layers.
        return TOP_Y + 1;
    }

    @Override
    public int m_6337_() {
        // The game's flat generator answers -63.
        return 63;
    }

    /** The generated state at a height. */
    public BlockState stateAt(int y) {
        if (y > TOP_Y) {
            return Blocks.f_50016_.m_49966_();
        }
        if (y == TOP_Y) {
            return Blocks.GRASS_BLOCK.m_49966_();
        }
        if (y >= TOP_Y - 3) {
            return Blocks.DIRT.m_49966_();
        }
        return Blocks.f_50069_.m_49966_();
    }

    @Override
    public void fill(LevelChunk chunk) {
        LevelChunkSection[] sections = chunk.m_7103_();
        for (int index = 0; index < sections.length; index++) {
            int baseY = chunk.m_151568_(index) << 4;
            if (baseY > TOP_Y) {
                continue;
            }
            if (baseY + 15 < TOP_Y - 3) {
                sections[index] = new LevelChunkSection(Blocks.f_50069_.m_49966_());
                continue;
            }
            for (int y = 0; y < 16; y++) {
                BlockState state = stateAt(baseY + y);
                if (state.m_60795_()) {
                    continue;
                }
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        sections[index].m_62991_(x, y, z, state, false);
                    }
                }
            }
        }
        chunk.primeHeightmaps();
    }
}
