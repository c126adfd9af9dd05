// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level;

/** A server level with a seed. */
public interface WorldGenLevel extends ServerLevelAccessor {
    /** getSeed. */
    long m_7328_();

    default long getSeed() {
        return m_7328_();
    }
}
