// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.entity.ai.goal;

/**
 * One piece of mob behaviour. The selector starts it when {@link #canUse()} holds, ticks it
 * while {@link #canContinueToUse()} holds, then stops it.
 */
public abstract class Goal {
    public abstract boolean canUse();

    public boolean canContinueToUse() { return canUse(); }

    public void start() {}

    public void stop() {}

    public void tick() {}
}
