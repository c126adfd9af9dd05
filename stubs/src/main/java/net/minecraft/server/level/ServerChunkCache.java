// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.server.level;

import javax.annotation.Nullable;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

/** The server level's chunk manager: its generator and loaded chunks. */
public class ServerChunkCache extends ChunkSource {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState;

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator, RandomState randomState) {
        this.level = level;
        this.generator = generator;
        this.randomState = randomState;
    }

    /** getGenerator. */
    public ChunkGenerator m_8481_() {
        return generator;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    /** randomState. */
    public RandomState m_214994_() {
        return randomState;
    }

    public RandomState randomState() {
        return randomState;
    }

    @Nullable
    @Override
    public LevelChunk m_62227_(int chunkX, int chunkZ, boolean load) {
        return load ? level.m_6325_(chunkX, chunkZ) : level.loadedChunk(chunkX, chunkZ);
    }

    @Override
    public boolean m_5563_(int chunkX, int chunkZ) {
        return level.m_7232_(chunkX, chunkZ);
    }

    @Override
    public int m_8482_() {
        return level.loadedChunks().size();
    }

    /** getLevel. */
    public ServerLevel m_7653_() {
        return level;
    }
}
