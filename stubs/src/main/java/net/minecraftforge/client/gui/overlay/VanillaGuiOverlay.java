// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/**
 * The game's own HUD layers, in drawing order. Mods anchor theirs to these ids. The stand-in's
 * vanilla layers draw nothing.
 */
public enum VanillaGuiOverlay {
    HOTBAR("hotbar"),
    POTION_ICONS("potion_icons");

    private final ResourceLocation id;

    VanillaGuiOverlay(String path) {
        this.id = new ResourceLocation("minecraft", path);
    }

    public ResourceLocation id() {
        return id;
    }

    public IGuiOverlay overlay() {
        return (gui, g, partialTick, width, height) -> {};
    }
}
