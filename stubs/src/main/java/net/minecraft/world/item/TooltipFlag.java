// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.item;

/** Whether tooltips show the advanced (F3+H) lines. */
public interface TooltipFlag {
}
