// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** A crafting recipe whose ingredients may sit anywhere in the grid. */
public class ShapelessRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final NonNullList<Ingredient> ingredients;
    private final RecipeManager.Result result;

    ShapelessRecipe(ResourceLocation id, NonNullList<Ingredient> ingredients, RecipeManager.Result result) {
        this.id = id;
        this.ingredients = ingredients;
        this.result = result;
    }

    @Override public ItemStack m_8043_(RegistryAccess registryAccess) { return result.stack(); }
    @Override public NonNullList<Ingredient> m_7527_() { return ingredients; }
}
