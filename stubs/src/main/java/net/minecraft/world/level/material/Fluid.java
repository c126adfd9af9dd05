// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.level.block.state.BlockState;

/** A fluid kind (empty or water); each has one state in this stand-in. */
public class Fluid {
    private final boolean empty;
    private final Supplier<BlockState> legacyBlock;
    private final FluidState defaultState;

    public Fluid(boolean empty, Supplier<BlockState> legacyBlock) {
        this.empty = empty;
        this.legacyBlock = legacyBlock;
        this.defaultState = new FluidState(this);
    }

    /** defaultFluidState. */
    public final FluidState m_76145_() {
        return defaultState;
    }

    public final FluidState defaultFluidState() {
        return m_76145_();
    }

    boolean isEmptyFluid() {
        return empty;
    }

    BlockState legacyBlock() {
        return legacyBlock.get();
    }
}
