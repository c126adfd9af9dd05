// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Target the nearest living entity of a class within the mob's follow range (checked every 10
 * ticks while the mob has no target). Line of sight is not modelled.
 */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    protected final Mob mob;
    protected final Class<T> targetType;
    protected final boolean mustSee;
    @Nullable protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
        this.mustSee = mustSee;
    }

    private double range() { return mob.m_21133_(Attributes.f_22277_); }

    private boolean valid(LivingEntity e) {
        if (e == mob || !e.m_6084_() || e.m_5833_()) return false;
        return !(e instanceof Player p) || !p.m_150110_().f_35937_;
    }

    @Override
    public boolean canUse() {
        // The game rolls a one-in-ten chance instead of this tick check.
        if (mob.m_5448_() != null || mob.f_19797_ % 10 != 0) return false;
        double range = range();
        List<T> found = mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82377_(range, 4.0, range), this::valid);
        LivingEntity best = null;
        double bestDist = range * range;
        for (T e : found) {
            double d = mob.m_20280_(e);
            if (d <= bestDist) {
                best = e;
                bestDist = d;
            }
        }
        target = best;
        return best != null;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity current = mob.m_5448_();
        double range = range();
        return current != null && current == target && valid(current) && mob.m_20280_(current) <= range * range;
    }

    @Override
    public void start() { mob.m_6710_(target); }

    @Override
    public void stop() {
        // The game clears the mob's target unconditionally here.
        if (mob.m_5448_() == target) mob.m_6710_(null);
        target = null;
    }
}
