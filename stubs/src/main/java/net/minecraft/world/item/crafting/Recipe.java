// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A loaded recipe: its id, type, ingredients and result. */
public interface Recipe<C extends Container> {
    RecipeType<?> m_6671_();

    ItemStack m_8043_(RegistryAccess registryAccess);

    NonNullList<Ingredient> m_7527_();
}
