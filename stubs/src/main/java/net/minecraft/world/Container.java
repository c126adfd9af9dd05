// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Numbered slots of item stacks. Implementors supply the four slot methods below (SRG names);
 * everything else has a working default built on them. The official names delegate to the SRG ones.
 */
public interface Container {
    int LARGE_MAX_STACK_SIZE = 64;

    /** Number of slots. */
    int m_6643_();

    /** The live stack in the slot (EMPTY if none). */
    ItemStack m_8020_(int slot);

    /** Replace the slot content. */
    void m_6836_(int slot, ItemStack stack);

    /** Empty every slot. */
    void m_6211_();

    /** True when every slot is empty. */
    default boolean m_7983_() {
        for (int i = 0; i < m_6643_(); i++) {
            if (!m_8020_(i).m_41619_()) return false;
        }
        return true;
    }

    /** Take up to count items out of the slot and return them. */
    default ItemStack m_7407_(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_41620_(count);
        if (stack.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        m_6596_();
        return taken;
    }

    /** Take the whole slot out without notifying. */
    default ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        m_6836_(slot, ItemStack.f_41583_);
        return stack;
    }

    default int m_6893_() {
        return LARGE_MAX_STACK_SIZE;
    }

    /** Called after a change; no-op by default. */
    default void m_6596_() {
    }

    default boolean m_6542_(Player player) {
        return true;
    }

    default boolean m_7013_(int slot, ItemStack stack) {
        return true;
    }

    default int getContainerSize() { return m_6643_(); }
    default ItemStack getItem(int slot) { return m_8020_(slot); }
    default void setItem(int slot, ItemStack stack) { m_6836_(slot, stack); }
    default void clearContent() { m_6211_(); }
    default boolean isEmpty() { return m_7983_(); }
    default ItemStack removeItem(int slot, int count) { return m_7407_(slot, count); }
    default ItemStack removeItemNoUpdate(int slot) { return m_8016_(slot); }
    default int getMaxStackSize() { return m_6893_(); }
    default void setChanged() { m_6596_(); }
    default boolean stillValid(Player player) { return m_6542_(player); }
    default boolean canPlaceItem(int slot, ItemStack stack) { return m_7013_(slot, stack); }
}
