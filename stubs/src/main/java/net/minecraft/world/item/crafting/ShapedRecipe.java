// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** A crafting recipe with a fixed grid pattern (width x height, row by row; EMPTY for blanks). */
public class ShapedRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final RecipeManager.Result result;

    ShapedRecipe(ResourceLocation id, int width, int height, NonNullList<Ingredient> ingredients,
                 RecipeManager.Result result) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    @Override public ItemStack m_8043_(RegistryAccess registryAccess) { return result.stack(); }
    @Override public NonNullList<Ingredient> m_7527_() { return ingredients; }
}
