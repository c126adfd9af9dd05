// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.items;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Forge item helpers. */
public final class ItemHandlerHelper {
    /** The 36 main-inventory slots (hotbar 0..8 included). */
    private static final int MAIN_SLOTS = 36;

    private ItemHandlerHelper() {}

    /**
     * Puts the stack into the player's main inventory (onto matching stacks first, then into empty
     * slots); whatever does not fit is dropped at the player's feet (pickup delay 40).
     * The given stack object itself is not changed. Does nothing for an empty stack.
     */
    public static void giveItemToPlayer(Player player, ItemStack stack) {
        giveItemToPlayer(player, stack, -1);
    }

    /** As above, trying preferredSlot first when it is a valid main-inventory slot. */
    public static void giveItemToPlayer(Player player, ItemStack stack, int preferredSlot) {
        if (stack == null || stack.m_41619_()) return;
        Inventory inventory = player.m_150109_();
        ItemStack rest = stack.m_41777_();
        int slots = Math.min(MAIN_SLOTS, inventory.m_6643_());
        if (preferredSlot >= 0 && preferredSlot < slots) {
            rest = insert(inventory, preferredSlot, rest);
        }
        for (int i = 0; i < slots && !rest.m_41619_(); i++) {
            ItemStack here = inventory.m_8020_(i);
            if (!here.m_41619_()) rest = insert(inventory, i, rest);
        }
        for (int i = 0; i < slots && !rest.m_41619_(); i++) {
            if (inventory.m_8020_(i).m_41619_()) rest = insert(inventory, i, rest);
        }
        // Unlike Forge, no pickup sound plays when part of the stack went in, and the dropped
        // entity keeps its random sideways motion.
        if (!rest.m_41619_()) {
            Level level = player.m_9236_();
            if (!level.m_5776_()) {
                ItemEntity entity = new ItemEntity(level, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), rest);
                entity.m_32010_(40);
                level.m_7967_(entity);
            }
        }
    }

    /** Merges as much of stack as fits into the slot; returns the remainder. */
    private static ItemStack insert(Inventory inventory, int slot, ItemStack stack) {
        ItemStack here = inventory.m_8020_(slot);
        int limit = Math.min(inventory.m_6893_(), stack.m_41741_());
        if (here.m_41619_()) {
            int move = Math.min(limit, stack.m_41613_());
            inventory.m_6836_(slot, stack.m_255036_(move));
            stack.m_41774_(move);
        } else if (canItemStacksStack(here, stack)) {
            int move = Math.min(limit - here.m_41613_(), stack.m_41613_());
            if (move > 0) {
                here.m_41769_(move);
                stack.m_41774_(move);
                inventory.m_6596_();
            }
        }
        return stack.m_41619_() ? ItemStack.f_41583_ : stack;
    }

    /** Same item and tags, and the item stacks at all. */
    public static boolean canItemStacksStack(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_()) return false;
        return a.m_41753_() && ItemStack.m_150942_(a, b);
    }
}
