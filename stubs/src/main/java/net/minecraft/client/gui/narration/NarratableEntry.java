// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.client.gui.narration;

/** Something the narrator can read out. */
public interface NarratableEntry {
}
