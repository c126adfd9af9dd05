// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** A full chunk that lives in a level. */
public class LevelChunk extends ChunkAccess {
    final Level f_62776_;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.f_62776_ = level;
    }

    /** getLevel. */
    public Level m_62953_() {
        return f_62776_;
    }

    public Level getLevel() {
        return f_62776_;
    }

    /** Stand-in: recompute every heightmap from the sections (after generation). */
    public void primeHeightmaps() {
        for (Heightmap.Types type : Heightmap.Types.values()) {
            m_6005_(type).prime();
        }
    }

    /**
     * setBlockState: store the state, update heightmaps and the block entity. Returns the previous
     * state, or null when nothing changed.
     */
    @Nullable
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean movedByPiston) {
        int y = pos.m_123342_();
        if (m_151562_(y)) {
            return null;
        }
        int lx = pos.m_123341_() & 15;
        int lz = pos.m_123343_() & 15;
        LevelChunkSection section = f_187612_[m_151564_(y)];
        BlockState old = section.m_62991_(lx, y & 15, lz, state, false);
        if (old == state) {
            return null;
        }
        for (Heightmap.Types type : Heightmap.Types.values()) {
            m_6005_(type).m_64249_(lx, y, lz, state);
        }
        BlockPos key = pos.m_7949_();
        Block oldBlock = old.m_60734_();
        Block newBlock = state.m_60734_();
        if (!f_62776_.m_5776_()) {
            oldBlock.m_6810_(old, f_62776_, key, state, movedByPiston);
        }
        BlockEntity existing = f_187610_.get(key);
        if (existing != null && (oldBlock != newBlock || !(newBlock instanceof EntityBlock)
                || !existing.m_58903_().m_155262_(state))) {
            existing.m_7651_();
            f_187610_.remove(key);
            existing = null;
        }
        if (newBlock instanceof EntityBlock entityBlock) {
            if (existing == null) {
                BlockEntity created = entityBlock.m_142194_(key, state);
                if (created != null) {
                    created.m_142339_(f_62776_);
                    f_187610_.put(key, created);
                }
            } else {
                existing.m_155250_(state);
            }
        }
        if (!f_62776_.m_5776_()) {
            newBlock.m_6807_(state, f_62776_, key, old, movedByPiston);
        }
        return old;
    }
}
