// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.entity.player;

import java.util.List;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A player: profile, inventory (hands and armour live in it), abilities and the open menu.
 * aiStep ticks the inventory items and picks up touched item entities. Death posts
 * LivingDeathEvent but leaves the player in the world.
 */
public abstract class Player extends LivingEntity {

    /** Why a player may not sleep. */
    public enum BedSleepingProblem {
        OTHER_PROBLEM
    }

    private final GameProfile gameProfile;
    private final Inventory inventory;
    private final Abilities abilities = new Abilities();
    /** The player's own inventory menu (stand-in: a menu without slots). */
    public final AbstractContainerMenu f_36095_;
    /** containerMenu: the open menu; the inventory menu when nothing is open. */
    public AbstractContainerMenu f_36096_;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        this.uuid = profile.getId();
        this.inventory = new Inventory(this);
        this.f_36095_ = new OwnInventoryMenu();
        this.f_36096_ = f_36095_;
        this.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.m_21183_()
                .m_22268_(Attributes.ATTACK_DAMAGE, 1.0)
                .m_22268_(Attributes.f_22279_, 0.1)
                .m_22266_(Attributes.ATTACK_SPEED)
                .m_22266_(Attributes.LUCK);
    }

    /** The inventory menu of the stand-in: no slots, always valid. */
    private static final class OwnInventoryMenu extends AbstractContainerMenu {
        OwnInventoryMenu() { super(null, 0); }

        @Override
        public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }

        @Override
        public boolean m_6875_(Player player) { return true; }
    }

    // ---------------------------------------------------------------- identity

    public GameProfile m_36316_() { return gameProfile; }
    public GameProfile getGameProfile() { return m_36316_(); }

    @Override
    public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }

    @Override
    public Component m_5446_() { return Component.m_237113_(gameProfile.getName()); }

    // ---------------------------------------------------------------- inventory

    public Inventory m_150109_() { return inventory; }
    public Inventory getInventory() { return m_150109_(); }

    public Abilities m_150110_() { return abilities; }

    /** Hands and armour are inventory slots: main hand = selected hotbar slot. */
    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        ItemStack value = stack == null ? ItemStack.f_41583_ : stack;
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.m_36062_(), value);
            case OFFHAND -> inventory.f_35976_.set(0, value);
            default -> inventory.f_35975_.set(slot.m_20749_(), value);
        }
    }

    /**
     * drop: throw the stack from the eyes as an item entity (pickup delay 40) and add it to the
     * level; null for an empty stack.
     */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        if (includeThrowerName) item.m_32052_(m_20148_());
        double rad = Math.PI / 180.0;
        item.m_20334_(-Math.sin(m_146908_() * rad) * 0.3, 0.1, Math.cos(m_146908_() * rad) * 0.3);
        m_9236_().m_7967_(item);
        return item;
    }

    /** awardStat: statistics are not kept. */
    public void m_36246_(Stat<?> stat) {}

    // ---------------------------------------------------------------- messages and menus

    /** displayClientMessage: nothing for a plain player; ServerPlayer prints it. */
    public void m_5661_(Component message, boolean actionBar) {}
    public void displayClientMessage(Component message, boolean actionBar) { m_5661_(message, actionBar); }

    /** playNotifySound: a sound only this player hears (no sound here). */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6330_(sound, source, volume, pitch);
    }

    /** closeContainer: back to the inventory menu. */
    public void m_6915_() {
        this.f_36096_ = this.f_36095_;
    }

    public boolean m_6673_(DamageSource source) {
        // The game also makes a player immune to drowning, fall, fire and freeze damage when those
        // game rules are off; this stub ignores them.
        return super.m_6673_(source) || (abilities.f_35934_ && !source.bypassesInvulnerability());
    }

    /** Players stay in the world when they die. */
    @Override
    protected boolean removeAfterDeath() { return false; }

    // ---------------------------------------------------------------- ticking

    /** aiStep: inventory tick, then pick up touched item entities. */
    @Override
    public void m_8107_() {
        super.m_8107_();
        inventory.m_36068_();
        // Dead players still pick up items here, since they stay in the world; the game picks up
        // only while health is above zero.
        if (m_9236_().m_5776_() || m_213877_() || m_5833_()) return;
        List<ItemEntity> touched = m_9236_().m_6443_(ItemEntity.class, m_20191_().m_82377_(1.0, 0.5, 1.0),
                e -> !e.m_213877_());
        for (ItemEntity item : touched) item.m_6123_(this);
    }

    // ---------------------------------------------------------------- save

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only the selected slot is saved here; the game also writes the inventory, abilities and
        // more.
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
    }
}
