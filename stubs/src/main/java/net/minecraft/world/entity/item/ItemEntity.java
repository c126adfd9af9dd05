// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.entity.item;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

/**
 * A dropped stack. Each tick: Forge's {@code Item.onEntityItemUpdate} first (true skips the rest),
 * then gravity with a simple floor check, the pickup delay countdown and despawn after 6000
 * ticks. Players pick it up by touching it ({@link #m_6123_}, called from Player.aiStep), which
 * posts EntityItemPickupEvent.
 */
public class ItemEntity extends Entity {
    private static final double GRAVITY = 0.04;
    private static final int LIFETIME = 6000;

    private ItemStack item = ItemStack.f_41583_;
    private int pickupDelay;
    private int age;
    @Nullable private UUID thrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, 0.0, 0.0, 0.0);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.f_20461_, level);
        this.m_6027_(x, y, z);
        this.m_20334_(dx, dy, dz);
        this.item = stack;
    }

    @Override
    protected void m_8097_() {}

    /** getItem: the carried stack (the same instance). */
    public ItemStack m_32055_() { return item; }

    public void m_32010_(int ticks) { this.pickupDelay = ticks; }

    public void m_32052_(@Nullable UUID thrower) { this.thrower = thrower; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!item.m_41619_() && item.m_41720_().onEntityItemUpdate(item, this)) return;
        if (m_213877_()) return;
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        move();
        // Age -32768 still counts up here; the game leaves it, so such items never despawn.
        if (!m_9236_().m_5776_() && ++age >= LIFETIME) m_146870_();
    }

    /** Gravity and a floor: stop on top of a block with a collision shape. */
    private void move() {
        Vec3 motion = m_20184_();
        double dy = motion.y - GRAVITY;
        double nx = m_20185_() + motion.x;
        double ny = m_20186_() + dy;
        double nz = m_20189_() + motion.z;
        boolean ground = false;
        if (dy < 0.0) {
            BlockPos below = new BlockPos((int) Math.floor(nx), (int) Math.floor(ny), (int) Math.floor(nz));
            if (solid(below)) {
                ny = below.m_123342_() + 1.0;
                dy = 0.0;
                ground = true;
            }
        }
        this.m_6853_(ground);
        this.m_6027_(nx, ny, nz);
        double friction = ground ? 0.6 * 0.98 : 0.98;
        this.m_20334_(motion.x * friction, dy * 0.98, motion.z * friction);
    }

    private boolean solid(BlockPos pos) {
        Level level = m_9236_();
        if (pos.m_123342_() < level.m_141937_()) return true;
        return !level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }

    /**
     * playerTouch: pick up when the delay is over. EntityItemPickupEvent canceled: it stays;
     * otherwise whatever fits goes into the inventory and an emptied item entity is removed.
     */
    public void m_6123_(Player player) {
        if (m_9236_().m_5776_() || m_213877_() || pickupDelay > 0 || item.m_41619_()) return;
        EntityItemPickupEvent event = new EntityItemPickupEvent(player, this);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        player.m_150109_().m_36054_(item);
        if (item.m_41619_()) m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        if (thrower != null) tag.m_128362_("Thrower", thrower);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.age = tag.m_128451_("Age");
        this.pickupDelay = tag.m_128451_("PickupDelay");
        this.thrower = tag.m_128403_("Thrower") ? tag.m_128342_("Thrower") : null;
    }
}
