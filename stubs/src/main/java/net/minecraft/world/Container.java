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

    /** The live stack in the slot (EMPTY if none). */
    ItemStack m_8020_(int slot);

    /** Replace the slot content. */
    void m_6836_(int slot, ItemStack stack);

    default int m_6893_() {
        return LARGE_MAX_STACK_SIZE;
    }

    /** Called after a change; no-op by default. */
    default void m_6596_() {
    }

    default boolean m_6542_(Player player) {
        return true;
    }
}
