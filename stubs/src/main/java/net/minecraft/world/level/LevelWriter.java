// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/** Write access to a level. */
public interface LevelWriter {
    /** setBlock(pos, state, flags). */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    /** removeBlock(pos, isMoving). */
    boolean m_7471_(BlockPos pos, boolean isMoving);

    /** addFreshEntity. */
    boolean m_7967_(Entity entity);

    default boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return m_7731_(pos, state, flags);
    }

    default boolean addFreshEntity(Entity entity) {
        return m_7967_(entity);
    }
}
