// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/**
 * A line of styled text ready to draw (what Font.split returns). Stand-in shape: the plain text and its style,
 * instead of the game's character visitor.
 */
public interface FormattedCharSequence {

    /** Stand-in: the characters of the sequence. */
    String getString();

    static FormattedCharSequence forward(String text, Style style) {
        return new FormattedCharSequence() {
            @Override
            public String getString() { return text; }

            @Override
            public String toString() { return text; }
        };
    }
}
