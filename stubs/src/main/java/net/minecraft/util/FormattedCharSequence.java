// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/**
 * A line of styled text ready to draw (what Font.split returns). Stand-in shape: the plain text and its style,
 * instead of the game's character visitor.
 */
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = forward("", Style.EMPTY);

    /** Stand-in: the characters of the sequence. */
    String getString();

    /** Stand-in: the style of the sequence (the style of its first part). */
    default Style getStyle() { return Style.EMPTY; }

    static FormattedCharSequence forward(String text, Style style) {
        return new FormattedCharSequence() {
            @Override
            public String getString() { return text; }

            @Override
            public Style getStyle() { return style; }

            @Override
            public String toString() { return text; }
        };
    }
}
