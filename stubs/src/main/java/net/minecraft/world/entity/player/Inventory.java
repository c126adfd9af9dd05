// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A player's inventory: 36 main slots (0-8 hotbar), 4 armour slots (36-39: feet, legs, chest,
 * head) and the offhand (40). Stacks are live: changing one changes the slot.
 */
public class Inventory implements Container {
    /** items: the 36 main slots. */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> items = f_35974_;
    /** armor: feet, legs, chest, head. */
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> armor = f_35975_;
    /** offhand: one slot. */
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    public final NonNullList<ItemStack> offhand = f_35976_;
    /** selected hotbar slot (0-8). */
    public int f_35977_;
    public final Player f_35978_;

    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /** getSelected: the live stack in the selected hotbar slot. */
    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    public int m_36062_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35977_ : 0; }

    /** getFreeSlot: first empty main slot, or -1. */
    public int m_36050_() {
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) return i;
        }
        return -1;
    }

    /**
     * add: put the stack into the main inventory, first onto matching stacks (selected slot and
     * offhand first, then in order), then into empty slots. The stack is shrunk by what went in;
     * true when anything went in (a creative player takes all).
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        mergeInto(m_36056_(), stack);
        mergeInto(f_35976_.get(0), stack);
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            mergeInto(f_35974_.get(i), stack);
        }
        while (!stack.m_41619_()) {
            int free = m_36050_();
            if (free < 0) break;
            int put = Math.min(stack.m_41613_(), stack.m_41741_());
            ItemStack placed = stack.m_41777_();
            placed.m_41764_(put);
            f_35974_.set(free, placed);
            stack.m_41774_(put);
        }
        if (!stack.m_41619_() && stack.m_41613_() == before && f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < before;
    }
    public boolean add(ItemStack stack) { return m_36054_(stack); }

    private static void mergeInto(ItemStack target, ItemStack stack) {
        if (stack.m_41619_() || target.m_41619_() || !ItemStack.m_150942_(target, stack)) return;
        int room = Math.min(target.m_41741_(), 64) - target.m_41613_();
        if (room <= 0) return;
        int moved = Math.min(room, stack.m_41613_());
        target.m_41769_(moved);
        stack.m_41774_(moved);
    }

    private NonNullList<ItemStack> listFor(int slot) {
        if (slot < 36) return f_35974_;
        if (slot < 40) return f_35975_;
        return f_35976_;
    }

    private static int indexIn(int slot) {
        if (slot < 36) return slot;
        if (slot < 40) return slot - 36;
        return slot - 40;
    }

    /** getContainerSize: 41. */
    public int m_6643_() { return 41; }
    public int getContainerSize() { return m_6643_(); }

    /** getItem: the live stack in the slot (EMPTY when none or out of range). */
    public ItemStack m_8020_(int slot) {
        // A negative slot gives EMPTY in this stub; in the game only slots past 40 give EMPTY, and
        // a negative one throws.
        if (slot < 0 || slot >= m_6643_()) return ItemStack.f_41583_;
        return listFor(slot).get(indexIn(slot));
    }
    public ItemStack getItem(int slot) { return m_8020_(slot); }

    /** setItem: replace the slot content. */
    public void m_6836_(int slot, ItemStack stack) {
        if (slot < 0 || slot >= m_6643_()) return;
        listFor(slot).set(indexIn(slot), stack == null ? ItemStack.f_41583_ : stack);
    }
    public void setItem(int slot, ItemStack stack) { m_6836_(slot, stack); }

    /**
     * setChanged does nothing in this stub; the game's Inventory counts each change here.
     */
    public void m_6596_() {}

    public boolean m_6542_(Player player) { return !f_35978_.m_213877_() && player.m_20280_(f_35978_) <= 64.0; }

    /** clearContent: empty every slot. */
    public void m_6211_() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) list.set(i, ItemStack.f_41583_);
        }
    }
    public void clearContent() { m_6211_(); }

    /** tick: the inventory tick of every item; the slot handed on is its index within its own part. */
    public void m_36068_() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack s = list.get(i);
                if (!s.m_41619_()) s.m_41720_().m_6883_(s, f_35978_.m_9236_(), f_35978_, i, i == f_35977_);
            }
        }
    }
}
