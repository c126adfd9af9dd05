// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level.material;

/** How a block reacts to pistons. */
public enum PushReaction {
    /**
     * DESTROY, IGNORE and PUSH_ONLY are absent.
     */
    NORMAL,
    BLOCK
}
