// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.client.gui;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * The game font, measured on a fixed grid so widths never depend on the machine: a space is 4
 * pixels wide, every other character 6 (5 of glyph, 1 of gap); a line is 9 pixels high. Glyphs are
 * drawn with an AWT monospaced font, one per cell.
 */
public class Font {
    private static final int SPACE = 4;
    private static final int CHAR = 6;
    private static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8);

    public Font() {
    }

    /** width(String) */
    public int m_92895_(String text) {
        if (text == null) return 0;
        int w = 0;
        // A section sign and its format code count as characters here, while the game's font gives
        // them no width.
        for (int i = 0; i < text.length(); i++) w += charWidth(text.charAt(i));
        return w;
    }

    /** width(FormattedText) */
    public int m_92852_(FormattedText text) {
        return m_92895_(plain(text));
    }

    /** width(FormattedCharSequence) */
    public int m_92724_(FormattedCharSequence text) {
        return m_92895_(plain(text));
    }

    /** plainSubstrByWidth: the longest prefix no wider than maxWidth. */
    public String m_92834_(String text, int maxWidth) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            w += charWidth(text.charAt(i));
            if (w > maxWidth) return text.substring(0, i);
        }
        return text;
    }

    /**
     * split: word-wraps into lines no wider than maxWidth (a word wider than a line is cut);
     * a newline always starts a new line.
     */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        // Styles are lost: every line gets Style.EMPTY, whereas the game keeps each part's style.
        for (String line : wrap(plain(text), maxWidth)) out.add(FormattedCharSequence.forward(line, Style.EMPTY));
        return out;
    }

    /** Stand-in: the wrapped lines as strings. */
    public List<String> wrap(String text, int maxWidth) {
        List<String> out = new ArrayList<>();
        for (String para : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (m_92895_(candidate) <= maxWidth) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (line.length() > 0) {
                    out.add(line.toString());
                    line.setLength(0);
                }
                // The word alone: cut it while it is wider than a line.
                while (m_92895_(word) > maxWidth) {
                    String head = m_92834_(word, maxWidth);
                    if (head.isEmpty()) head = word.substring(0, 1);
                    out.add(head);
                    word = word.substring(head.length());
                }
                line.append(word);
            }
            out.add(line.toString());
        }
        return out;
    }

    /** Stand-in: the plain text of a component or other formatted text. */
    public static String plain(Object text) {
        if (text == null) return "";
        if (text instanceof FormattedText t) return t.getString();
        if (text instanceof FormattedCharSequence s) return s.getString();
        return String.valueOf(text);
    }

    static int charWidth(char c) {
        return c == ' ' ? SPACE : CHAR;
    }

    /** Draws the glyphs of text with the top-left of the first cell at (x, y) in g's space. */
    void drawGlyphs(Graphics2D g, String text, int x, int y) {
        g.setFont(AWT);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        int cx = x;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != ' ') g.drawString(String.valueOf(c), cx, y + 7);
            cx += charWidth(c);
        }
    }
}
