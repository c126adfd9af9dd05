// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.item.crafting;

/** Identity constants for the kinds of recipe. */
public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> f_44107_ = m_44119_("crafting");

    static <T extends Recipe<?>> RecipeType<T> m_44119_(String name) {
        // Nothing is registered here, unlike Minecraft.
        return new RecipeType<T>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
