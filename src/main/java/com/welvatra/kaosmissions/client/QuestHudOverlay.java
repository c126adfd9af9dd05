package com.welvatra.kaosmissions.client;

import com.welvatra.kaoshunter.client.HudPanel;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * The tracked-quest list at the top-left. All tracked quests are shown at once: the active
 * mission, the Kaos Hunter bounty, and any pending standing orders. {@link QuestEntries} builds
 * the entries so the player-inventory {@link QuestPanelWidget} shows the same list with tooltips.
 *
 * <p>Sits beneath the top-left readout reported by {@link AugmentHudBridge}, when there is one.
 */
public final class QuestHudOverlay {

    private QuestHudOverlay() {}

    private static final int MARGIN = 8;
    private static final int GAP = 4;
    private static final int WIDTH = 214;
    private static final int PADDING = 4;
    private static final int LINE = 10;
    private static final int ENTRY_GAP = 3;
    private static final int BAR_HEIGHT = 3;

    private static final int FILL    = 0x88001020;
    private static final int BORDER  = 0xFF00CCFF;
    private static final int HEADER  = 0xFF00CCFF;
    private static final int BAR_TRACK = 0x66000000;

    public static final String OVERLAY_ID = "quest_hud";
    public static final IGuiOverlay OVERLAY = QuestHudOverlay::render;

    private static void render(ForgeGui gui, GuiGraphics g, float partialTick, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        // Draws nothing without a local player or when either of the two option flags checked here
        // is set.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_ || mc.f_91066_.f_92063_) {
            return;
        }
        List<QuestEntries.Entry> entries = QuestEntries.gather();
        if (entries.isEmpty()) {
            return;
        }

        Font font = mc.f_91062_;

        // Measure. Each entry: a gap, the accent title and its lines (a bar line adds a thin strip).
        int innerW = WIDTH - PADDING * 2;
        // This height must track every y step in the drawing loop below. One entry with two plain
        // lines gives 18 + 13 + 20 = 51.
        int contentH = LINE + PADDING * 2; // the header
        for (QuestEntries.Entry e : entries) {
            contentH += LINE + ENTRY_GAP;
            for (HudPanel.Line l : e.lines()) {
                contentH += LINE;
                // A negative bar value means the line has no bar.
                if (l.bar() >= 0.0f) {
                    contentH += BAR_HEIGHT + 1;
                }
            }
        }

        // Stack beneath the top-left readout when it is drawn.
        int augmentBottom = AugmentHudBridge.topLeftBottom();
        int left = MARGIN;
        // A negative bottom means no readout is drawn, so the list sits at the margin.
        int top = augmentBottom >= 0 ? augmentBottom + GAP : MARGIN;
        int right = left + WIDTH;
        int bottom = top + contentH;

        RenderSystem.enableBlend();
        g.m_280509_(left, top, right, bottom, FILL);
        g.m_280637_(left, top, WIDTH, contentH, BORDER);

        int textX = left + PADDING;
        int y = top + PADDING;
        g.m_280430_(font, Component.m_237115_("hud.fok_kaos_missions.quest.title"), textX, y, HEADER);
        y += LINE;

        for (QuestEntries.Entry e : entries) {
            y += ENTRY_GAP;
            // The one-pixel separator sits inside the gap above each title.
            g.m_280509_(textX, y - 2, textX + innerW, y - 1, 0x4400CCFF);
            // Accents are plain RGB, so full alpha is added or the text would be invisible.
            g.m_280488_(font, font.m_92834_(e.title().getString(), innerW), textX, y, 0xFF000000 | e.accent());
            y += LINE;
            for (HudPanel.Line line : e.lines()) {
                g.m_280488_(font, font.m_92834_(line.text().getString(), innerW), textX, y, 0xFF000000 | line.colour());
                y += LINE;
                if (line.bar() >= 0.0f) {
                    // The bar starts one pixel above the next text row, inside the line just
                    // drawn.
                    int barTop = y - 1;
                    g.m_280509_(textX, barTop, textX + innerW, barTop + BAR_HEIGHT, BAR_TRACK);
                    // Clamped to 0..1 so an out-of-range value cannot overdraw. With 0.5 of 206
                    // pixels, 103 are filled.
                    int fill = (int) (innerW * Math.max(0.0f, Math.min(1.0f, line.bar())));
                    g.m_280509_(textX, barTop, textX + fill, barTop + BAR_HEIGHT, 0xFF000000 | line.colour());
                    y += BAR_HEIGHT + 1;
                }
            }
        }
        RenderSystem.disableBlend();
    }
}
