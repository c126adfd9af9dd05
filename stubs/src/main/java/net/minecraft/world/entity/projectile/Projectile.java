// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A projectile: an owner, a launch velocity and the hit callbacks. */
public abstract class Projectile extends Entity {
    @Nullable private UUID ownerUUID;
    @Nullable private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {}

    public void m_5602_(@Nullable Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }

    /** getOwner: the thrower (looked up by UUID in a server level if only the id is known). */
    @Nullable public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && m_9236_() instanceof net.minecraft.server.level.ServerLevel level) {
            Entity found = level.m_8791_(ownerUUID);
            if (found != null) cachedOwner = found;
            // If the lookup fails, this keeps an old, possibly removed owner; the game returns
            // null.
            return found != null ? found : cachedOwner;
        }
        return cachedOwner;
    }

    /** shoot: velocity along (x, y, z) normalised, times velocity (inaccuracy is ignored). */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double len = Math.sqrt(x * x + y * y + z * z);
        if (len < 1.0E-7) len = 1.0;
        double vx = x / len * velocity;
        double vy = y / len * velocity;
        double vz = z / len * velocity;
        this.m_20334_(vx, vy, vz);
        double flat = Math.sqrt(vx * vx + vz * vz);
        this.m_146922_((float) (Math.atan2(vx, vz) * 180.0 / Math.PI));
        this.m_146926_((float) (Math.atan2(vy, flat) * 180.0 / Math.PI));
    }

    /** shootFromRotation: launch along the shooter's look direction (plus its own motion). */
    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double rad = Math.PI / 180.0;
        double fx = -Math.sin(yRot * rad) * Math.cos(xRot * rad);
        double fy = -Math.sin((xRot + roll) * rad);
        double fz = Math.cos(yRot * rad) * Math.cos(xRot * rad);
        this.m_6686_(fx, fy, fz, velocity, inaccuracy);
        Vec3 own = shooter.m_20184_();
        Vec3 v = this.m_20184_();
        this.m_20334_(v.x + own.x, v.y + (shooter.m_20096_() ? 0.0 : own.y), v.z + own.z);
    }

    /** onHit: dispatch to onHitEntity / onHitBlock. */
    protected void m_6532_(HitResult result) {
        if (result instanceof EntityHitResult entityHit) {
            this.m_5790_(entityHit);
        } else if (result instanceof BlockHitResult blockHit) {
            this.m_8060_(blockHit);
        }
    }

    protected void m_5790_(EntityHitResult result) {}

    protected void m_8060_(BlockHitResult result) {}

    /** canHitEntity: living, alive, not a spectator and not the owner. */
    protected boolean m_5603_(Entity target) {
        // Stricter than the game, which can hit any alive, pickable entity, and the owner once the
        // projectile has left it.
        return target instanceof LivingEntity && target.m_6084_() && !target.m_5833_() && target != m_19749_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            this.ownerUUID = tag.m_128342_("Owner");
            this.cachedOwner = null;
        }
    }
}
