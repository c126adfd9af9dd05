// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.BlockState;

/** The fluid part of a block state. */
public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    /** isEmpty. */
    public boolean m_76178_() {
        return fluid.isEmptyFluid();
    }

    /** createLegacyBlock: the block state this fluid leaves behind (air for the empty fluid). */
    public BlockState m_76188_() {
        return fluid.legacyBlock();
    }
}
