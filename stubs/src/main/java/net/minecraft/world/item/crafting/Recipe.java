// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A loaded recipe: its id, type, ingredients and result. */
public interface Recipe<C extends Container> {
    ResourceLocation m_6423_();

    RecipeType<?> m_6671_();

    ItemStack m_8043_(RegistryAccess registryAccess);

    NonNullList<Ingredient> m_7527_();

    default ResourceLocation getId() { return m_6423_(); }
    default RecipeType<?> getType() { return m_6671_(); }
    default ItemStack getResultItem(RegistryAccess registryAccess) { return m_8043_(registryAccess); }
    default NonNullList<Ingredient> getIngredients() { return m_7527_(); }
}
