// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package com.mojang.blaze3d.systems;

/** Render state switches. The stand-in GuiGraphics always blends by alpha; the flag is only kept. */
public final class RenderSystem {
    private static boolean blend;

    private RenderSystem() {}

    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    /** Stand-in: whether enableBlend was called last. */
    public static boolean isBlendEnabled() { return blend; }
}
