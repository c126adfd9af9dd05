// Stand-in for Mojang's brigadier (not available here): only what this mod calls.
package com.mojang.brigadier;

/** Something that can be shown as text (Minecraft's Component is one). */
public interface Message {
    String getString();
}
