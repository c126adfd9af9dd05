// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

/** Read access to a level's chunks. */
public interface LevelReader extends BlockGetter {
    /** isClientSide. */
    boolean m_5776_();

    /** getChunk(chunkX, chunkZ): loads it if needed. */
    ChunkAccess m_6325_(int chunkX, int chunkZ);

    /** hasChunk(chunkX, chunkZ): only asks. */
    boolean m_7232_(int chunkX, int chunkZ);

    /** getHeight(type, x, z). */
    int m_6924_(Heightmap.Types type, int x, int z);

    /** getChunk(BlockPos). */
    default ChunkAccess m_46865_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** hasChunkAt(BlockPos): only asks. */
    default boolean m_46805_(BlockPos pos) {
        return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }
}
