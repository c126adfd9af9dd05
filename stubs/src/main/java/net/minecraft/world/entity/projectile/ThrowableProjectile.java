// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.entity.projectile;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A thrown projectile: each tick it flies along its velocity, checks the segment for the first
 * block with a collision shape and the first hittable entity, calls onHit at the nearer one, and
 * otherwise moves on under gravity with a little drag. Falling out of the world removes it.
 */
public abstract class ThrowableProjectile extends Projectile {
    private static final double STEP = 0.05;

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        this.m_6027_(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_(), level);
        this.m_5602_(shooter);
    }

    /** getGravity: downward acceleration per tick. */
    protected float m_7139_() { return 0.03F; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_213877_()) return;
        Level level = m_9236_();
        Vec3 from = m_20182_();
        Vec3 motion = m_20184_();
        Vec3 to = new Vec3(from.x + motion.x, from.y + motion.y, from.z + motion.z);

        // The hit test is skipped on the client side in this stub; the game's projectile also
        // looks for hits there.
        BlockHitResult blockHit = level.m_5776_() ? null : clipBlocks(level, from, to);
        Vec3 end = blockHit != null ? blockHit.m_82450_() : to;
        EntityHitResult entityHit = level.m_5776_() ? null : clipEntities(level, from, end);
        HitResult hit = entityHit != null ? entityHit : blockHit;
        if (hit != null) {
            Vec3 at = hit.m_82450_();
            this.m_6027_(at.x, at.y, at.z);
            this.m_6532_(hit);
            // This stub ends the tick after onHit; the game's projectile still moves, slows and
            // falls on that same tick.
            return;
        }
        this.m_6027_(to.x, to.y, to.z);
        // Drag is always 0.99 and gravity is always applied in this stub; the game uses 0.8 in
        // water and applies no gravity to an entity set to no gravity.
        double drag = 0.99;
        this.m_20334_(motion.x * drag, motion.y * drag - m_7139_(), motion.z * drag);
        if (to.y < level.m_141937_() - 64) this.m_146870_();
    }

    /** The first point of the segment inside a block with a collision shape. */
    @Nullable
    private BlockHitResult clipBlocks(Level level, Vec3 from, Vec3 to) {
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double dz = to.z - from.z;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        int steps = Math.max(1, (int) Math.ceil(len / STEP));
        int px = floor(from.x);
        int py = floor(from.y);
        int pz = floor(from.z);
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            double x = from.x + dx * t;
            double y = from.y + dy * t;
            double z = from.z + dz * t;
            int bx = floor(x);
            int by = floor(y);
            int bz = floor(z);
            if (bx == px && by == py && bz == pz) continue;
            BlockPos pos = new BlockPos(bx, by, bz);
            if (!level.m_8055_(pos).m_60812_(level, pos).m_83281_()) {
                Direction face = by != py ? (by > py ? Direction.DOWN : Direction.UP)
                        : bx != px ? (bx > px ? Direction.WEST : Direction.EAST)
                        : (bz > pz ? Direction.NORTH : Direction.SOUTH);
                return new BlockHitResult(new Vec3(x, y, z), face, pos, false);
            }
            px = bx;
            py = by;
            pz = bz;
        }
        return null;
    }

    /** The nearest hittable entity whose box (grown by 0.3) the segment passes through. */
    @Nullable
    private EntityHitResult clipEntities(Level level, Vec3 from, Vec3 to) {
        AABB area = new AABB(Math.min(from.x, to.x), Math.min(from.y, to.y), Math.min(from.z, to.z),
                Math.max(from.x, to.x), Math.max(from.y, to.y), Math.max(from.z, to.z)).m_82400_(1.0);
        List<Entity> candidates = level.m_6443_(Entity.class, area, e -> e != this && m_5603_(e));
        Entity best = null;
        double bestT = Double.MAX_VALUE;
        for (Entity e : candidates) {
            double t = e.clipFraction(from, to, 0.3);
            if (t >= 0.0 && t < bestT) {
                best = e;
                bestT = t;
            }
        }
        if (best == null) return null;
        Vec3 at = new Vec3(from.x + (to.x - from.x) * bestT, from.y + (to.y - from.y) * bestT,
                from.z + (to.z - from.z) * bestT);
        return new EntityHitResult(best, at);
    }

    private static int floor(double v) { return (int) Math.floor(v); }
}
