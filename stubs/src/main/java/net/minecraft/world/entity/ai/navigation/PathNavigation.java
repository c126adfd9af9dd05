// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Moves the mob toward a point or an entity in plain straight-line steps each tick (no
 * pathfinding, no collision). Done when within {@link #REACHED} blocks.
 */
public abstract class PathNavigation {
    /** Distance at which the goal counts as reached. */
    public static final double REACHED = 1.0;

    protected final Mob mob;
    protected final Level level;
    @Nullable private Entity targetEntity;
    private double tx;
    private double ty;
    private double tz;
    private boolean active;
    private double speedModifier = 1.0;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** moveTo(entity, speed): follow the entity; false when it is in another level. */
    public boolean m_5624_(Entity target, double speed) {
        if (target == null || target.m_9236_() != mob.m_9236_()) return false;
        this.targetEntity = target;
        this.speedModifier = speed;
        this.active = true;
        return true;
    }

    /** stop: drop the current path. */
    public void m_26573_() {
        this.active = false;
        this.targetEntity = null;
    }

    public boolean m_26571_() { return !active; }

    public boolean m_26572_() { return !m_26571_(); }

    /** tick: one straight step toward the goal (movement speed x modifier blocks). */
    public void m_7638_() {
        if (!active) return;
        if (targetEntity != null) {
            if (targetEntity.m_213877_() || targetEntity.m_9236_() != mob.m_9236_()) {
                m_26573_();
                return;
            }
            tx = targetEntity.m_20185_();
            ty = targetEntity.m_20186_();
            tz = targetEntity.m_20189_();
        }
        double dx = tx - mob.m_20185_();
        double dy = ty - mob.m_20186_();
        double dz = tz - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dist <= REACHED) {
            m_26573_();
            return;
        }
        double step = Math.min(dist - REACHED * 0.5, mob.m_21133_(Attributes.f_22279_) * speedModifier);
        if (step <= 0.0) return;
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
        mob.m_7678_(mob.m_20185_() + dx / dist * step, mob.m_20186_() + dy / dist * step,
                mob.m_20189_() + dz / dist * step, yaw, mob.m_146909_());
        if (targetEntity == null && dist - step <= REACHED) m_26573_();
    }
}
