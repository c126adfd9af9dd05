// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemHandlerHelper;

/** An open menu: an id, a type, slots over containers and the stack on the cursor. */
public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.create();
    public final NonNullList<Slot> slots = f_38839_;
    public final int f_38840_;
    public final int containerId;
    @Nullable private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
        this.containerId = containerId;
    }

    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    public MenuType<?> getType() { return m_6772_(); }

    /** Adds the slot, giving it its index in this menu. */
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    protected Slot addSlot(Slot slot) { return m_38897_(slot); }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    public Slot getSlot(int index) { return m_38853_(index); }

    /** The stack on the cursor; EMPTY when nothing is carried. */
    public ItemStack m_142621_() {
        return carried;
    }

    public ItemStack getCarried() { return m_142621_(); }

    public void m_142503_(ItemStack stack) {
        this.carried = stack == null ? ItemStack.f_41583_ : stack;
    }

    public void setCarried(ItemStack stack) { m_142503_(stack); }

    /** Shift-click: move the slot's stack elsewhere; returns what was moved or EMPTY. */
    public abstract ItemStack m_7648_(Player player, int index);

    public ItemStack quickMoveStack(Player player, int index) { return m_7648_(player, index); }

    /** Whether the player may keep the menu open. */
    public abstract boolean m_6875_(Player player);

    public boolean stillValid(Player player) { return m_6875_(player); }

    /** Closing: whatever is on the cursor goes back to the player. */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            ItemHandlerHelper.giveItemToPlayer(player, carried);
            carried = ItemStack.f_41583_;
        }
    }

    public void removed(Player player) { m_6877_(player); }

    /** Sends changed slots to the client; nothing to send in the stand-in. */
    public void m_38946_() {
    }

    public void broadcastChanges() { m_38946_(); }

    /**
     * Merges the stack into slots [start, end) (onto equal stacks first, then into empty slots),
     * shrinking it by what went in. True if anything moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack here = slot.m_7993_();
                if (!here.m_41619_() && ItemStack.m_150942_(stack, here)) {
                    int room = slot.m_5866_(here) - here.m_41613_();
                    int move = Math.min(room, stack.m_41613_());
                    if (move > 0) {
                        here.m_41769_(move);
                        stack.m_41774_(move);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
            if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                int move = Math.min(slot.m_5866_(stack), stack.m_41613_());
                slot.m_5852_(stack.m_41620_(move));
                moved = true;
            }
        }
        return moved;
    }

    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        return m_38903_(stack, start, end, reverse);
    }
}
