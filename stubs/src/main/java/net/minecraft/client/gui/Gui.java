// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

/** The in-game HUD. Forge's ForgeGui draws the registered overlays. */
public class Gui {
    public Gui(Minecraft minecraft) {
    }
}
