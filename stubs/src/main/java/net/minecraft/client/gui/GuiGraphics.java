// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Paints into a {@link BufferedImage} of the GUI-scaled screen size: fills and outlines blend by
 * alpha, text is drawn with {@link Font}'s AWT glyphs. Every string drawn
 * is also logged ({@link #drawnText()}) so a test can read what a screen showed.
 */
public class GuiGraphics {
    /** Stand-in: one piece of text as drawn. */
    public record Text(String text) {}

    private final BufferedImage image;
    private final Graphics2D g2;
    private final PoseStack pose = new PoseStack();
    private final List<Text> drawn = new ArrayList<>();
    private final List<String> tooltip = new ArrayList<>();

    static {
        // No display is needed: everything is painted off screen.
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    /** Stand-in: a blank (transparent) canvas of the given GUI size. */
    public GuiGraphics(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.g2 = image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    public int guiWidth() { return image.getWidth(); }

    public int guiHeight() { return image.getHeight(); }

    /** pose */
    public PoseStack m_280168_() { return pose; }

    /** fill: a solid rectangle; reversed corners are swapped. */
    public void m_280509_(int x1, int y1, int x2, int y2, int colour) {
        if (x1 > x2) { int t = x1; x1 = x2; x2 = t; }
        if (y1 > y2) { int t = y1; y1 = y2; y2 = t; }
        if (x1 == x2 || y1 == y2) return;
        g2.setTransform(pose.transform2d());
        g2.setColor(new Color(colour, true));
        g2.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    /** renderOutline: a one-pixel frame inside (x, y, width, height). */
    public void m_280637_(int x, int y, int width, int height, int colour) {
        m_280509_(x, y, x + width, y + 1, colour);
        m_280509_(x, y + height - 1, x + width, y + height, colour);
        m_280509_(x, y + 1, x + 1, y + height - 1, colour);
        m_280509_(x + width - 1, y + 1, x + width, y + height - 1, colour);
    }

    /** drawString(Font, String, x, y, colour): with a shadow. */
    public int m_280488_(Font font, @Nullable String text, int x, int y, int colour) {
        return m_280056_(font, text, x, y, colour, true);
    }

    /** drawString(Font, String, x, y, colour, dropShadow); returns the end x. Null draws nothing. */
    public int m_280056_(Font font, @Nullable String text, int x, int y, int colour, boolean dropShadow) {
        if (text == null) return 0;
        // Text whose alpha is (nearly) zero is drawn opaque.
        if ((colour & 0xFC000000) == 0) colour |= 0xFF000000;
        g2.setTransform(pose.transform2d());
        if (dropShadow) {
            int shadow = (colour & 0xFCFCFC) >> 2 | colour & 0xFF000000;
            g2.setColor(new Color(shadow, true));
            font.drawGlyphs(g2, text, x + 1, y + 1);
        }
        g2.setColor(new Color(colour, true));
        font.drawGlyphs(g2, text, x, y);
        drawn.add(new Text(text));
        return x + font.m_92895_(text) + (dropShadow ? 1 : 0);
    }

    /** drawString(Font, Component, x, y, colour): with a shadow. */
    public int m_280430_(Font font, Component text, int x, int y, int colour) {
        return m_280614_(font, text, x, y, colour, true);
    }

    /** drawString(Font, Component, x, y, colour, dropShadow) */
    public int m_280614_(Font font, Component text, int x, int y, int colour, boolean dropShadow) {
        return m_280056_(font, text.getString(), x, y, colour, dropShadow);
    }

    /** drawString(Font, FormattedCharSequence, x, y, colour, dropShadow) */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int colour, boolean dropShadow) {
        return m_280056_(font, Font.plain(text), x, y, colour, dropShadow);
    }

    /** renderTooltip: a dark box beside the mouse, kept on screen, with one row per line. */
    public void m_280245_(Font font, List<? extends FormattedCharSequence> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) return;
        int w = 0;
        for (FormattedCharSequence line : lines) w = Math.max(w, font.m_92724_(line));
        // The first line stands 2 pixels apart from the rest.
        int h = 8 + (lines.size() - 1) * 10 + (lines.size() > 1 ? 2 : 0);
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + w + 4 > guiWidth()) x = Math.max(4, mouseX - 16 - w);
        if (y + h + 4 > guiHeight()) y = guiHeight() - h - 4;
        if (y < 4) y = 4;
        // The pose is pushed but never moved; the game also lifts tooltips forward in depth so
        // that they cover other drawing.
        pose.m_85836_();
        m_280509_(x - 3, y - 3, x + w + 3, y + h + 3, 0xF0100010);
        // This is one flat frame colour, whereas the game draws the tooltip border as a gradient.
        m_280637_(x - 3, y - 3, w + 6, h + 6, 0xFF5000FF);
        tooltip.clear();
        int ty = y;
        for (int i = 0; i < lines.size(); i++) {
            String s = Font.plain(lines.get(i));
            tooltip.add(s);
            m_280056_(font, s, x, ty, 0xFFFFFFFF, true);
            ty += i == 0 ? 12 : 10;
        }
        pose.m_85849_();
    }

    // ---------------------------------------------------------------- stand-in access

    /** Stand-in: every string drawn so far, in order. */
    public List<Text> drawnText() { return Collections.unmodifiableList(drawn); }

    /** Stand-in: the lines of the last tooltip drawn (empty when none was). */
    public List<String> tooltipLines() { return Collections.unmodifiableList(tooltip); }

    /** Stand-in: writes the picture as a PNG, creating the parent folders. */
    public Path savePng(Path file) {
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            ImageIO.write(image, "png", file.toFile());
            return file;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
