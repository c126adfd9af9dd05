/*
 * Collects the client's tracked quests into display entries, each pairing rendered HUD lines with
 * a tooltip. gather builds a fresh list and fills it by calling mission, bounty and orders in that
 * order, each appending at most one Entry read from client-side state. An entry is skipped when
 * its source reports nothing active, so the list can be empty.
 */
package com.welvatra.kaosmissions.client;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.kaoshunter.client.ClientContractStatus;
import com.welvatra.kaoshunter.client.HudPanel;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.network.ContractStatusPacket;
import com.welvatra.kaosmissions.board.StandingOrder;
import com.welvatra.kaosmissions.mission.MissionType;
import com.welvatra.kaosmissions.mission.definition.MissionDefinition;
import com.welvatra.kaosmissions.network.MissionActionPacket;
import com.welvatra.kaosmissions.network.MissionSyncPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Builds the tracked-quest list for the quest HUD ({@link QuestHudOverlay}): the running mission,
 * the active Kaos Hunter contract, plus a "standing orders" entry for any pending standing orders.
 *
 * <p>Each {@link Entry} carries both the rendered {@link HudPanel.Line}s and an equivalent text
 * tooltip, so the same data drives the in-world HUD and the quest panel on the player inventory
 * screen ({@link QuestPanelWidget}) without duplicating the mission-specific formatting.
 */
public final class QuestEntries {

    /** A single tracked quest: a header {@code title} in {@code accent} colour plus supporting {@code lines} and an equivalent {@code tooltip}. */
    public record Entry(Component title, int accent, List<HudPanel.Line> lines, List<Component> tooltip) {}

    /**
     * Plain 24-bit RGB with no alpha; the HUD overlay and inventory panel OR in 0xFF000000 when
     * drawing.
     */
    private static final int WHITE  = 0xFFFFFF;
    private static final int GREY   = 0xB8B8B8;
    private static final int GOLD   = 0xFFC846;
    private static final int RED    = 0xFF5050;
    private static final int AMBER  = 0xE0A040;

    private QuestEntries() {}

    /** Gathers every tracked quest in display order: mission, then bounty, then standing orders. */
    public static List<Entry> gather() {
        // A new list on every call, so each frame's caller gets its own copy of the current state.
        List<Entry> entries = new ArrayList<>();
        mission(entries);
        bounty(entries);
        orders(entries);
        return entries;
    }

    private static void mission(List<Entry> out) {
        if (!ClientMissionState.hasMission()) {
            return;
        }
        MissionSyncPacket s = ClientMissionState.get();
        // An unrecognised type id yields no mission entry instead of an error.
        MissionType type = MissionActionPacket.resolve(s.type()).orElse(null);
        if (type == null) {
            return;
        }
        MissionDefinition def = type.definition();
        // The HUD lines come from the mission overlay, while the tooltip is built separately from
        // per-type goal, failure and reward keys, so the two do not echo each other.
        List<HudPanel.Line> lines = MissionHudOverlay.lines(s, type);
        List<Component> tip = new ArrayList<>();
        tip.add(Component.m_237115_("board.fok_kaos_missions.detail.goal." + type.id()));
        tip.add(Component.m_237115_("board.fok_kaos_missions.detail.fail." + type.id()));
        tip.add(Component.m_237110_("board.fok_kaos_missions.detail.reward",
                CreditsApi.format(def.rewardCredits().getAsInt())));
        out.add(new Entry(Component.m_237110_("hud.fok_kaos_missions.quest.mission", type.displayName()),
                MissionHudOverlay.accent(type), lines, tip));
    }

    private static void bounty(List<Entry> out) {
        ContractStatusPacket b = ClientContractStatus.get();
        // An empty mark id means no contract is active, so no bounty entry is added.
        if (b.markId().isEmpty()) {
            return;
        }
        MarkDefinition def = MarkRoster.get(b.markId()).orElse(null);
        // A mark missing from the roster still shows, using its raw id as the name.
        Component name = def == null
                ? Component.m_237113_(b.markId())
                : Component.m_237113_(def.displayName());
        // The tier's formatting may have no colour value (null), in which case the entry falls
        // back to white, as it does for an unknown mark.
        int tone = def == null || def.tier().colour().m_126665_() == null
                ? WHITE : def.tier().colour().m_126665_();

        List<HudPanel.Line> lines = new ArrayList<>();
        // A payback contract forces a red accent and puts the payback line first, ahead of the
        // location line.
        int accent = b.payback() ? RED : tone;
        if (b.payback()) {
            lines.add(new HudPanel.Line(Component.m_237115_("hud.fok_kaos_missions.quest.payback"), RED));
        }
        // Bearing and band are only meaningful together; if either is missing, the single
        // unknown-location line is shown instead.
        if (b.bearing().isEmpty() || b.band().isEmpty()) {
            lines.add(new HudPanel.Line(Component.m_237115_("hud.fok_kaos_missions.quest.bounty_unknown"), GREY));
        } else {
            lines.add(new HudPanel.Line(Component.m_237110_("hud.fok_kaos_missions.quest.bounty_seen",
                    Component.m_237115_("item.fok_kaos_hunter.bounty_poster.bearing." + b.bearing()),
                    Component.m_237115_("item.fok_kaos_hunter.bounty_poster.band." + b.band())), WHITE));
        }
        // A negative hp marks it as unknown and hides the line; a known value is rounded up, e.g.
        // 12.2 displays as 13.
        if (b.hp() >= 0.0f) {
            lines.add(new HudPanel.Line(Component.m_237110_("hud.fok_kaos_missions.quest.bounty_hp",
                    (int) Math.ceil(b.hp())), AMBER));
        }
        // Zero or negative rewards are left out.
        if (b.reward() > 0) {
            lines.add(new HudPanel.Line(Component.m_237110_("hud.fok_kaos_missions.quest.reward",
                    CreditsApi.format(b.reward())), GOLD));
        }
        // The tooltip is the mark name followed by the same texts as the lines, with colours and
        // any bar dropped.
        List<Component> tip = new ArrayList<>();
        tip.add(name);
        for (HudPanel.Line l : lines) {
            tip.add(l.text());
        }
        out.add(new Entry(Component.m_237110_("hud.fok_kaos_missions.quest.bounty", name),
                accent, lines, tip));
    }

    /**
     * All pending orders share one gold entry, with one line each showing title and pay; the
     * tooltip also includes each order's blurb.
     */
    private static void orders(List<Entry> out) {
        List<StandingOrder> pending = ClientStandingOrders.pending();
        if (pending.isEmpty()) {
            return;
        }
        List<HudPanel.Line> lines = new ArrayList<>();
        List<Component> tip = new ArrayList<>();
        for (StandingOrder o : pending) {
            lines.add(new HudPanel.Line(Component.m_237110_("hud.fok_kaos_missions.quest.order_line",
                    o.title(), CreditsApi.format(o.pay())), WHITE));
            tip.add(Component.m_237110_("hud.fok_kaos_missions.quest.order_tip",
                    o.title(), o.blurb(), CreditsApi.format(o.pay())));
        }
        out.add(new Entry(Component.m_237115_("hud.fok_kaos_missions.quest.orders"),
                GOLD, lines, tip));
    }
}
