// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/** The default square world border, centred on 0,0. */
public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7;

    /** isWithinBounds(BlockPos). */
    public boolean m_61937_(BlockPos pos) {
        return m_156093_(pos.m_123341_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123343_() + 1);
    }

    /** isWithinBounds(minX, minZ, maxX, maxZ) of a box. */
    public boolean m_156093_(double minX, double minZ, double maxX, double maxZ) {
        return maxX > getMinX() && minX < getMaxX() && maxZ > getMinZ() && minZ < getMaxZ();
    }

    public double getMinX() {
        return Math.max(centerX - size / 2, -2.9999984E7);
    }

    public double getMinZ() {
        return Math.max(centerZ - size / 2, -2.9999984E7);
    }

    public double getMaxX() {
        return Math.min(centerX + size / 2, 2.9999984E7);
    }

    public double getMaxZ() {
        return Math.min(centerZ + size / 2, 2.9999984E7);
    }
}
