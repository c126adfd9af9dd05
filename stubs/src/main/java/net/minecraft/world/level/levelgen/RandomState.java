// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level.levelgen;

/** Noise state of a level's generator; the flat generator needs none, so it only carries the seed. */
public final class RandomState {
    private final long seed;

    /**
     * The game's constructor is private; it builds one through RandomState.create.
     */
    public RandomState(long seed) {
        this.seed = seed;
    }
}
