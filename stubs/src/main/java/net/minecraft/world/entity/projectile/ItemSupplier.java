// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

/** An entity that shows an item (thrown items are drawn as it). */
public interface ItemSupplier {
    ItemStack m_7846_();

    default ItemStack getItem() { return m_7846_(); }
}
