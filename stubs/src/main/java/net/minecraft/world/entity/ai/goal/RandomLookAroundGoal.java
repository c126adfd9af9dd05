// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

/** Idle head turning: now and then turn the body to a random yaw. */
public class RandomLookAroundGoal extends Goal {
    private final Mob mob;

    public RandomLookAroundGoal(Mob mob) { this.mob = mob; }

    @Override
    public boolean canUse() { return mob.m_5448_() == null && mob.getRandom().m_188501_() < 0.02F; }

    @Override
    public boolean canContinueToUse() { return false; }

    @Override
    public void start() { mob.m_5616_(mob.getRandom().m_188501_() * 360.0F - 180.0F); }
}
