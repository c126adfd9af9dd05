// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Root of every entity: position and box, rotation, velocity, flags, removal, synched data and
 * NBT. The level keeps the entity (addFreshEntity) and calls {@link #tick()} every tick while it
 * is not removed; {@link #discard()} only marks it removed.
 */
public abstract class Entity {

    /** Why an entity was removed. */
    public enum RemovalReason {
        KILLED, DISCARDED
    }

    /** Ticks lived (tickCount); +1 per tick(). Plain writable field. */
    public int f_19797_;

    /** Synched data (entityData); exists before {@link #m_8097_()} runs. */
    protected final SynchedEntityData f_19804_;

    private final EntityType<?> type;
    private Level level;
    protected UUID uuid = UUID.randomUUID();

    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = new Vec3(0.0, 0.0, 0.0);
    private AABB bb;
    private BlockPos blockPosition = new BlockPos(0, 0, 0);

    @Nullable private RemovalReason removalReason;
    private boolean invulnerable;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private boolean onGround;
    private Pose pose = Pose.STANDING;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.bb = makeBox(0.0, 0.0, 0.0);
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    // ---------------------------------------------------------------- identity

    public EntityType<?> m_6095_() { return type; }

    public UUID m_20148_() { return uuid; }
    public UUID getUUID() { return m_20148_(); }

    public Level m_9236_() { return level; }
    public Level level() { return m_9236_(); }

    /**
     * Shares the level's random here; in the game each entity owns its own RandomSource.
     */
    public RandomSource getRandom() { return level.m_213780_(); }

    public DamageSources m_269291_() { return level.m_269111_(); }

    /** Name: the type's translated name. Players override with their profile name. */
    public Component m_7755_() { return Component.m_237115_(type.m_20675_()); }

    public Component m_5446_() { return m_7755_(); }

    /** Chat line to this entity: nothing for plain entities; ServerPlayer prints it. */
    public void m_213846_(Component message) {}

    // ---------------------------------------------------------------- position

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }

    /**
     * Eye height is 85% of the box height for every type here, so a player's is 1.8 × 0.85 = 1.53;
     * in the game a standing player's is 1.62.
     */
    public double m_20188_() { return y + m_20192_(); }

    /** Eye height: 85% of the box height. */
    public float m_20192_() { return m_20206_() * 0.85F; }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public Vec3 position() { return m_20182_(); }

    public BlockPos m_20183_() { return blockPosition; }
    public BlockPos blockPosition() { return m_20183_(); }

    public int m_146903_() { return blockPosition.m_123341_(); }
    public int m_146904_() { return blockPosition.m_123342_(); }
    public int m_146907_() { return blockPosition.m_123343_(); }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }

    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }

    /** Horizontal facing from the yaw: 0 = south, 90 = west, 180 = north, 270 = east. */
    public Direction m_6350_() {
        int i = (int) Math.floor(yRot / 90.0 + 0.5) & 3;
        return switch (i) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    /** Sets the position and recomputes block position and bounding box at once. */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.blockPosition = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        this.bb = makeBox(x, y, z);
    }

    /** moveTo(x, y, z): set the position, keep rotation. */
    public void m_6027_(double x, double y, double z) { setPos(x, y, z); }
    public void moveTo(double x, double y, double z) { m_6027_(x, y, z); }

    /** moveTo(x, y, z, yRot, xRot): set position and rotation. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        setPos(x, y, z);
    }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { m_7678_(x, y, z, yRot, xRot); }

    /** teleportTo(x, y, z): move to the point. */
    public void m_6021_(double x, double y, double z) { m_6027_(x, y, z); }

    public double m_20238_(Vec3 p) { return m_20275_(p.x, p.y, p.z); }
    public double distanceToSqr(Vec3 p) { return m_20238_(p); }

    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }
    public double distanceToSqr(Entity other) { return m_20280_(other); }

    public double m_20275_(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    public AABB m_20191_() { return bb; }

    public float m_20205_() { return type.getWidth(); }
    public float m_20206_() { return type.getHeight(); }

    private AABB makeBox(double x, double y, double z) {
        double half = m_20205_() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    /** True when the segment from {@code from} to {@code to} passes through this entity's box grown by {@code grow}; returns the fraction along the segment, or -1. */
    public double clipFraction(Vec3 from, Vec3 to, double grow) {
        double half = m_20205_() / 2.0 + grow;
        double[] min = {x - half, y - grow, z - half};
        double[] max = {x + half, y + m_20206_() + grow, z + half};
        double[] start = {from.x, from.y, from.z};
        double[] dir = {to.x - from.x, to.y - from.y, to.z - from.z};
        double tMin = 0.0;
        double tMax = 1.0;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(dir[axis]) < 1.0E-9) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) return -1.0;
            } else {
                double t1 = (min[axis] - start[axis]) / dir[axis];
                double t2 = (max[axis] - start[axis]) / dir[axis];
                tMin = Math.max(tMin, Math.min(t1, t2));
                tMax = Math.min(tMax, Math.max(t1, t2));
                if (tMin > tMax) return -1.0;
            }
        }
        return tMin;
    }

    // ---------------------------------------------------------------- motion

    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }

    public void m_20334_(double dx, double dy, double dz) { m_20256_(new Vec3(dx, dy, dz)); }

    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean onGround) { this.onGround = onGround; }

    // ---------------------------------------------------------------- flags

    public Pose m_20089_() { return pose; }
    public void m_20124_(Pose pose) { this.pose = pose; }

    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }

    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { this.shiftKeyDown = down; }

    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean m_5833_() { return false; }

    // ---------------------------------------------------------------- life

    /** One tick: +1 tickCount. Subclasses add their work (LivingEntity runs aiStep). */
    public void m_8119_() {
        // Only tickCount here; the game's baseTick also handles fire, air, fluids and portals.
        this.f_19797_++;
    }

    public boolean m_213877_() { return removalReason != null; }

    /** Marks the entity removed; the level drops it from its lists. Safe on an entity never added. */
    public void m_142687_(RemovalReason reason) {
        if (this.removalReason == null) this.removalReason = reason;
    }

    public final void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public final void discard() { m_146870_(); }

    public boolean m_6084_() { return !m_213877_(); }
    public boolean isAlive() { return m_6084_(); }

    /** Plain entities are simply removed; LivingEntity goes through death. */
    public void m_6074_() { m_142687_(RemovalReason.KILLED); }

    /** Invulnerable to the source: removed, or invulnerable and the source does not bypass it. */
    public boolean m_6673_(DamageSource source) {
        // Unlike the game, damage from a creative player does not get past invulnerability here.
        return m_213877_() || (invulnerable && !source.bypassesInvulnerability());
    }

    /** Plain entities take no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    // ---------------------------------------------------------------- data

    /** defineSynchedData: called from the constructor, before subclass fields are set. */
    protected abstract void m_8097_();

    /** Writes position, motion, rotation, UUID and flags, then addAdditionalSaveData. */
    public CompoundTag m_20240_(CompoundTag tag) {
        // The game stores Pos, Motion and Rotation as list tags; these separate keys do not match
        // saved game data.
        tag.m_128347_("PosX", x);
        tag.m_128347_("PosY", y);
        tag.m_128347_("PosZ", z);
        tag.m_128347_("MotionX", deltaMovement.x);
        tag.m_128347_("MotionY", deltaMovement.y);
        tag.m_128347_("MotionZ", deltaMovement.z);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", uuid);
        this.m_7380_(tag);
        return tag;
    }

    /** Reads back what saveWithoutId wrote, then readAdditionalSaveData. */
    public void m_20258_(CompoundTag tag) {
        this.yRot = tag.m_128457_("Yaw");
        this.xRot = tag.m_128457_("Pitch");
        setPos(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"));
        this.deltaMovement = new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        this.onGround = tag.m_128471_("OnGround");
        this.invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) this.uuid = tag.m_128342_("UUID");
        this.m_7378_(tag);
    }

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + uuid + " at " + String.format("%.2f, %.2f, %.2f", x, y, z)
                + (m_213877_() ? ", removed" : "") + "]";
    }
}
