// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/** Fills new chunks and answers world-gen heights without loading chunks. */
public abstract class ChunkGenerator {
    /** getBaseHeight: first free Y of the generated column for the heightmap type. */
    public abstract int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random);

    /** getSeaLevel. */
    public abstract int m_6337_();

    /** Stand-in: write the generated blocks of a new chunk. */
    public abstract void fill(LevelChunk chunk);
}
