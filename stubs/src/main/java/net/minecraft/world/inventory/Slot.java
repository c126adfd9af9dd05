// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu: a window onto one index of a container. */
public class Slot {
    private final int slot;
    public final Container f_40218_;
    public final Container container;
    /** Position in the menu's slot list (set by addSlot). */
    public int f_40219_;
    public final int f_40220_;
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.container = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    /** Forge: the index into the container. */
    public int getSlotIndex() {
        return slot;
    }

    public ItemStack m_7993_() {
        return f_40218_.m_8020_(slot);
    }

    public ItemStack getItem() { return m_7993_(); }

    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    public boolean hasItem() { return m_6657_(); }

    /** Put the stack in the container slot, then mark changed. */
    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
        m_6654_();
    }

    public void set(ItemStack stack) { m_5852_(stack); }

    public void m_6654_() {
        f_40218_.m_6596_();
    }

    public void setChanged() { m_6654_(); }

    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    public boolean mayPlace(ItemStack stack) { return m_5857_(stack); }

    public boolean m_8010_(Player player) {
        return true;
    }

    public boolean mayPickup(Player player) { return m_8010_(player); }

    public int m_6641_() {
        return f_40218_.m_6893_();
    }

    public int getMaxStackSize() { return m_6641_(); }

    public int m_5866_(ItemStack stack) {
        return Math.min(m_6641_(), stack.m_41741_());
    }

    public int getMaxStackSize(ItemStack stack) { return m_5866_(stack); }

    /** Take up to n items out of the slot. */
    public ItemStack m_6201_(int n) {
        return f_40218_.m_7407_(slot, n);
    }

    public ItemStack remove(int n) { return m_6201_(n); }
}
