// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.commands;

public interface SharedSuggestionProvider {
    /** hasPermission: the source's permission level is at least {@code level}. */
    boolean m_6761_(int level);
}
