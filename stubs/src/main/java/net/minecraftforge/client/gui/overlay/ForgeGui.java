// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;

/** The HUD: draws every overlay of {@link GuiOverlayManager} in order. */
public class ForgeGui extends Gui {
    public ForgeGui(Minecraft minecraft) {
        super(minecraft);
    }

    /** Draws the HUD into g, which is the full GUI-scaled screen. */
    public void render(GuiGraphics g, float partialTick) {
        // No RenderGuiOverlayEvent fires per overlay here, unlike Forge.
        for (NamedGuiOverlay overlay : GuiOverlayManager.getOverlays()) {
            g.m_280168_().m_85836_();
            overlay.overlay().render(this, g, partialTick, g.guiWidth(), g.guiHeight());
            g.m_280168_().m_85849_();
        }
    }
}
