// Stand-in for Augment Protocol (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.augmentprotocol.capability;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/** The augmentation's nine gear slots; slot {@value #BACK} is the back slot. */
public final class AugmentSlotContainer {

    public static final int SLOTS = 9;
    public static final int BACK = 8;

    private final ItemStack[] stacks = new ItemStack[SLOTS];

    public AugmentSlotContainer() {
        Arrays.fill(stacks, ItemStack.f_41583_);
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        check(slot);
        stacks[slot] = stack == null ? ItemStack.f_41583_ : stack;
    }

    /** The back slot's stack (never null). */
    public ItemStack getBack() {
        return stacks[BACK];
    }

    private static void check(int slot) {
        if (slot < 0 || slot >= SLOTS) {
            throw new IndexOutOfBoundsException("Augment slot " + slot + " not in [0," + SLOTS + ")");
        }
    }
}
