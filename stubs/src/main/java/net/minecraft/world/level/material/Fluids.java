// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;

/** Fluid constants. */
public final class Fluids {
    private Fluids() {}

    /**
     * Flowing water and lava are absent.
     */
    public static final Fluid EMPTY = new Fluid(true, () -> Blocks.f_50016_.m_49966_());
    public static final Fluid WATER = new Fluid(false, () -> Blocks.f_49990_.m_49966_());
}
