// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Look at the nearest entity of a class (players) within a range. */
public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final float lookDistance;
    @Nullable protected LivingEntity lookAt;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
    }

    /**
     * Unlike the game, there is no 0.02 per-tick chance or random look timer, and a mob with a
     * target fails here rather than looking at it.
     */
    @Override
    public boolean canUse() {
        if (mob.m_5448_() != null) return false;
        List<? extends LivingEntity> near = mob.m_9236_().m_6443_(lookAtType,
                mob.m_20191_().m_82377_(lookDistance, 3.0, lookDistance), e -> e != mob && e.m_6084_());
        LivingEntity best = null;
        double bestDist = (double) lookDistance * lookDistance;
        for (LivingEntity e : near) {
            double d = mob.m_20280_(e);
            if (d <= bestDist) {
                best = e;
                bestDist = d;
            }
        }
        lookAt = best;
        return best != null;
    }

    @Override
    public boolean canContinueToUse() {
        return lookAt != null && lookAt.m_6084_() && mob.m_20280_(lookAt) <= (double) lookDistance * lookDistance;
    }

    @Override
    public void stop() { lookAt = null; }

    @Override
    public void tick() {
        if (lookAt != null) mob.m_21563_().m_24960_(lookAt, 10.0F, 40.0F);
    }
}
