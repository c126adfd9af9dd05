// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import javax.annotation.Nullable;

/**
 * Health, attributes, hands and armour, damage and death. {@link #m_6469_} lowers health (after
 * Forge's LivingHurtEvent) and calls {@link #m_6667_} once at 0 health; die posts
 * LivingDeathEvent and removes the entity (players stay).
 */
public abstract class LivingEntity extends Entity {

    private final AttributeMap attributes;
    private float health;
    /** Set once die() has run (the real game's "dead" flag). */
    protected boolean f_20890_;
    protected int f_20919_; // deathTime

    private final ItemStack[] handItems = {ItemStack.f_41583_, ItemStack.f_41583_};
    private final ItemStack[] armorItems = {ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_};

    private float yHeadRot;

    @SuppressWarnings("unchecked")
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_((EntityType<? extends LivingEntity>) type);
        if (supplier == null) supplier = m_21183_().m_22265_();
        this.attributes = new AttributeMap(supplier);
        this.health = m_21233_();
    }

    /** createLivingAttributes: max health, movement speed, armour, knockback resistance. */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.KNOCKBACK_RESISTANCE)
                .m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.ARMOR);
    }

    @Override
    protected void m_8097_() {}

    // ---------------------------------------------------------------- attributes and health

    @Nullable public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        return instance == null ? attribute.m_22082_() : instance.m_22135_();
    }

    public float m_21223_() { return health; }

    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }

    /** Health clamped to [0, max health]. */
    public void m_21153_(float value) { this.health = Math.max(0.0F, Math.min(value, m_21233_())); }

    /** Adds health up to the maximum, only while alive. */
    public void m_5634_(float amount) {
        // No LivingHealEvent is posted here, unlike Forge.
        if (health > 0.0F) m_21153_(health + amount);
    }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0.0F; }

    public float m_6080_() { return yHeadRot; }
    public void m_5616_(float rot) { this.yHeadRot = rot; }

    // ---------------------------------------------------------------- damage and death

    /**
     * Hurt: refused while invulnerable, removed or dead; posts LivingHurtEvent (canceled: no
     * damage), lowers health by the event's amount and dies at 0.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        // Unlike the game, this posts no LivingAttackEvent or LivingDamageEvent and skips armour,
        // absorption and the hurt cooldown after a hit.
        if (m_6673_(source) || m_9236_().m_5776_() || m_213877_() || health <= 0.0F) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        float dealt = event.getAmount();
        if (dealt > 0.0F) {
            m_21153_(health - dealt);
        }
        if (health <= 0.0F) m_6667_(source);
        return true;
    }

    /**
     * die: once only. Posts LivingDeathEvent (canceled: the entity lives on), then removes the
     * entity (killed). Players override {@link #removeAfterDeath()}.
     */
    public void m_6667_(DamageSource source) {
        if (m_213877_() || f_20890_) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        this.f_20890_ = true;
        this.health = 0.0F;
        this.m_20124_(Pose.DYING);
        // Removed at once here; in the game a dead mob stays 20 ticks (tickDeath) and drops its
        // loot.
        if (removeAfterDeath()) m_142687_(RemovalReason.KILLED);
    }

    /** Stand-in hook: whether die() removes the entity right away (players stay in the world). */
    protected boolean removeAfterDeath() { return true; }

    /** kill: the same path as lethal damage, so LivingDeathEvent fires. */
    @Override
    public void m_6074_() {
        m_6469_(m_269291_().genericKill(), Float.MAX_VALUE);
    }

    // ---------------------------------------------------------------- ticking

    /** tick: +1 tickCount, then aiStep; an entity left at 0 health (setHealth) is removed after 20 ticks. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_213877_()) return;
        if (health <= 0.0F && removeAfterDeath()) {
            if (++f_20919_ >= 20) m_142687_(RemovalReason.KILLED);
            return;
        }
        m_8107_();
    }

    /** aiStep: per-tick behaviour (Mob runs goals and navigation, Player its inventory and pickups). */
    public void m_8107_() {}

    // ---------------------------------------------------------------- equipment

    public ItemStack m_6844_(EquipmentSlot slot) {
        return slot.m_20743_() == EquipmentSlot.Type.HAND ? handItems[slot.m_20749_()] : armorItems[slot.m_20749_()];
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) handItems[slot.m_20749_()] = stack;
        else armorItems[slot.m_20749_()] = stack;
    }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { m_8061_(slot, stack); }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { m_21008_(hand, stack); }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    // ---------------------------------------------------------------- save

    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) this.health = tag.m_128457_("Health");
    }
}
