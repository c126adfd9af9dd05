// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** A plain fixed-size container. */
public class SimpleContainer implements Container {
    private final int size;
    private final List<ItemStack> items;

    public SimpleContainer(int size) {
        this.size = size;
        this.items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) items.add(ItemStack.f_41583_);
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < size ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // An out-of-range slot is ignored here and a null stack is stored as empty in this stub,
        // unlike Minecraft, which throws in both cases.
        if (slot < 0 || slot >= size) return;
        ItemStack put = stack == null ? ItemStack.f_41583_ : stack;
        items.set(slot, put);
        if (!put.m_41619_() && put.m_41613_() > m_6893_()) put.m_41764_(m_6893_());
        m_6596_();
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
