// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.network.chat;

/** Text that can be laid out: Component is one, and Font splits it. */
public interface FormattedText {

    /** The plain characters. */
    String getString();
}
