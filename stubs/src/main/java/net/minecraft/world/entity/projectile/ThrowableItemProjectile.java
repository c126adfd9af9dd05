// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A thrown item (snowball-like): shows the set stack, or the default item. */
public abstract class ThrowableItemProjectile extends ThrowableProjectile implements ItemSupplier {
    private ItemStack item = ItemStack.f_41583_;

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity shooter, Level level) {
        super(type, shooter, level);
    }

    /** setItem: a one-item copy of the stack. */
    public void m_37446_(ItemStack stack) {
        // Every stack is kept here; the game keeps only one differing from the default.
        ItemStack copy = stack.m_41777_();
        if (!copy.m_41619_()) copy.m_41764_(1);
        this.item = copy;
    }

    /** getDefaultItem: shown when no stack was set. */
    protected abstract Item m_7881_();
}
