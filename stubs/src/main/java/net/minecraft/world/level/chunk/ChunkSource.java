// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;

/** Hands out a level's chunks. */
public abstract class ChunkSource {
    /** getChunk(x, z, load): the full chunk, loading it when asked to, else null if not loaded. */
    @Nullable
    public abstract LevelChunk m_62227_(int chunkX, int chunkZ, boolean load);

    /** hasChunk: loaded, never loads. */
    public abstract boolean m_5563_(int chunkX, int chunkZ);

    /** getLoadedChunksCount. */
    public abstract int m_8482_();
}
