// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level;

/** Vertical extent of a level or chunk: build heights and section indexing. */
public interface LevelHeightAccessor {
    /** getMinBuildHeight: lowest Y (inclusive). */
    int m_141937_();

    /** getHeight: number of block layers. */
    int m_141928_();

    /** getMaxBuildHeight: top Y (exclusive). */
    default int m_151558_() {
        return m_141937_() + m_141928_();
    }

    /** getMinSection. */
    default int m_151560_() {
        return m_141937_() >> 4;
    }

    /** getSectionsCount. */
    default int m_151559_() {
        return m_141928_() >> 4;
    }

    /** getSectionIndex(y). */
    default int m_151564_(int y) {
        return (y >> 4) - m_151560_();
    }

    /** getSectionYFromSectionIndex(index). */
    default int m_151568_(int index) {
        return index + m_151560_();
    }

    /** isOutsideBuildHeight(y). */
    default boolean m_151562_(int y) {
        return y < m_141937_() || y >= m_151558_();
    }
}
