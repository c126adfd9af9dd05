package com.welvatra.kaosmissions.client;

import com.welvatra.kaoshunter.client.HudPanel;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The player-inventory quest panel: lists every actively-tracked quest (mission, active bounty,
 * standing orders) to the left of the inventory, each row with a hover tooltip carrying the quest's
 * full detail. A Forge-bus-listened widget added in {@link ScreenEvent.Init.Post} on
 * {@link InventoryScreen}; the event carries the live listener list so the widget is added directly.
 * Draws nothing when no quests are tracked.
 */
@Mod.EventBusSubscriber(modid = "fok_kaos_missions", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class QuestPanelWidget extends AbstractWidget {

    private static final int WIDTH = 118;
    private static final int GAP = 4;
    private static final int PADDING = 4;
    private static final int LINE = 10;
    private static final int HEADER = 12;
    private static final int ROW = LINE * 2 + 2;   // accent title + one detail line per row

    private static final int FILL   = 0xF00A1018;
    private static final int BORDER = 0xFF2C7A9E;
    private static final int TITLE  = 0xFF7FD4F0;
    private static final int TEXT   = 0xFFCCCCCC;
    private static final int ROW_HOVER = 0x3300CCFF;

    private final InventoryScreen screen;
    private int hoveredRow = -1;

    private QuestPanelWidget(InventoryScreen screen) {
        // Resize to the live quest count each frame; parked just left of the inventory, top-aligned.
        super(screen.getGuiLeft() - WIDTH - GAP, screen.getGuiTop(), WIDTH, HEADER, Component.m_237119_());
        this.screen = screen;
        this.f_93623_ = false; // inactive: no click action
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof InventoryScreen screen) {
            // Each init of the inventory screen adds a fresh widget bound to that screen.
            event.addListener(new QuestPanelWidget(screen));
        }
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        List<QuestEntries.Entry> entries = QuestEntries.gather();
        if (entries.isEmpty()) {
            // Clearing the tooltip and hover index means the tooltip is rebuilt when quests
            // return.
            m_257544_(null);
            hoveredRow = -1;
            return; // nothing to draw
        }
        Font font = Minecraft.m_91087_().f_91062_;
        // Header, two 4-pixel pads and one row per entry. Two entries give 12 + 4 + 44 + 4 = 64.
        int height = HEADER + PADDING + entries.size() * ROW + PADDING;
        // At least 2 pixels from the left edge, so a narrow screen cannot push the panel off
        // screen.
        m_252865_(Math.max(2, screen.getGuiLeft() - WIDTH - GAP));
        m_253211_(screen.getGuiTop());
        this.f_93619_ = height; // dynamic height
        int x = m_252754_(), y = m_252907_();

        g.m_280509_(x, y, x + WIDTH, y + height, FILL);
        g.m_280637_(x, y, WIDTH, height, BORDER);
        g.m_280614_(font, Component.m_237115_("hud.fok_kaos_missions.quest.title"), x + PADDING, y + PADDING, TITLE, false);

        int innerW = WIDTH - PADDING * 2;
        // Rows start just below the header, matching the 4-pixel pad used for the title.
        int rowY = y + PADDING + HEADER;
        int over = -1;
        for (int i = 0; i < entries.size(); i++) {
            QuestEntries.Entry e = entries.get(i);
            // Hover covers the full panel width and one row height. The row index matches the
            // gathered list order.
            boolean hover = mouseX >= x && mouseX < x + WIDTH && mouseY >= rowY && mouseY < rowY + ROW;
            if (hover) {
                over = i;
                g.m_280509_(x + 1, rowY, x + WIDTH - 1, rowY + ROW, ROW_HOVER);
            }
            g.m_280056_(font, font.m_92834_(e.title().getString(), innerW), x + PADDING, rowY + 2, 0xFF000000 | e.accent(), false);
            // Only the first detail line fits in a row; the rest is reachable through the tooltip.
            if (!e.lines().isEmpty()) {
                HudPanel.Line first = e.lines().get(0);
                g.m_280056_(font, font.m_92834_(first.text().getString(), innerW), x + PADDING, rowY + 2 + LINE, TEXT, false);
            }
            rowY += ROW;
        }

        // Update the hover tooltip only when the hovered row changes (cheap; vanilla handles showing it).
        if (over != hoveredRow) {
            hoveredRow = over;
            if (over < 0) {
                m_257544_(null);
            } else {
                // Tooltip lines are joined with newlines into one component.
                MutableComponent tip = Component.m_237119_();
                List<Component> lines = entries.get(over).tooltip();
                for (int i = 0; i < lines.size(); i++) {
                    if (i > 0) {
                        tip.m_130946_("\n");
                    }
                    tip.m_7220_(lines.get(i));
                }
                m_257544_(Tooltip.m_257550_(tip));
            }
        }
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        // Not narrated.
    }
}
