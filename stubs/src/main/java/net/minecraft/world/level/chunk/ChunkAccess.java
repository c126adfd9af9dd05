// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level.chunk;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** A 16-wide column of sections with heightmaps and block entities. */
public abstract class ChunkAccess implements BlockGetter {
    protected final ChunkPos f_187604_;
    protected final LevelHeightAccessor f_187611_;
    protected final LevelChunkSection[] f_187612_;
    protected final Map<Heightmap.Types, Heightmap> f_187608_ = new EnumMap<>(Heightmap.Types.class);
    /**
     * Insertion-ordered, so block entities are saved in creation order; the game keeps them in an
     * unordered HashMap.
     */
    protected final Map<BlockPos, BlockEntity> f_187610_ = new LinkedHashMap<>();

    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor heightAccessor) {
        this.f_187604_ = pos;
        this.f_187611_ = heightAccessor;
        this.f_187612_ = new LevelChunkSection[heightAccessor.m_151559_()];
        for (int i = 0; i < f_187612_.length; i++) {
            f_187612_[i] = new LevelChunkSection(Blocks.f_50016_.m_49966_());
        }
    }

    /** getPos. */
    public ChunkPos m_7697_() {
        return f_187604_;
    }

    /** getSections: bottom to top, never null. */
    public LevelChunkSection[] m_7103_() {
        return f_187612_;
    }

    /** getSection(index). */
    public LevelChunkSection m_183278_(int index) {
        return f_187612_[index];
    }

    @Override
    public int m_141937_() {
        return f_187611_.m_141937_();
    }

    @Override
    public int m_141928_() {
        return f_187611_.m_141928_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_();
        if (m_151562_(y)) {
            return Blocks.f_50016_.m_49966_();
        }
        return f_187612_[m_151564_(y)].m_62982_(pos.m_123341_() & 15, y & 15, pos.m_123343_() & 15);
    }

    @Nullable
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return f_187610_.get(pos);
    }

    /** getOrCreateHeightmapUnprimed. */
    public Heightmap m_6005_(Heightmap.Types type) {
        return f_187608_.computeIfAbsent(type, t -> new Heightmap(this, t));
    }

    /** getHeight(type, localX, localZ): Y of the top block counted by the heightmap. */
    public int m_5885_(Heightmap.Types type, int x, int z) {
        return m_6005_(type).m_64242_(x & 15, z & 15) - 1;
    }

    /** Stand-in: every block entity of this chunk (live view). */
    public Map<BlockPos, BlockEntity> blockEntities() {
        return f_187610_;
    }
}
