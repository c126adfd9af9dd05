// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package com.mojang.blaze3d.systems;

/** Render state switches. The stand-in GuiGraphics always blends by alpha, so they change nothing. */
public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() { }

    public static void disableBlend() { }
}
