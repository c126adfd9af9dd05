// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft;

import javax.annotation.Nullable;

/** Chat colours and formats. */
public enum ChatFormatting {
    DARK_AQUA('3', 0x00AAAA),
    DARK_RED('4', 0xAA0000),
    GOLD('6', 0xFFAA00),
    GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555),
    GREEN('a', 0x55FF55),
    AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555),
    YELLOW('e', 0xFFFF55),
    OBFUSCATED('k', null),
    BOLD('l', null),
    STRIKETHROUGH('m', null),
    UNDERLINE('n', null),
    ITALIC('o', null);

    private final char code;
    @Nullable
    private final Integer color;

    ChatFormatting(char code, @Nullable Integer color) {
        this.code = code;
        this.color = color;
    }

    /** RGB of a colour format, null for the others. */
    @Nullable
    public Integer m_126665_() { return color; }

    @Override
    public String toString() { return "\u00a7" + code; }
}
