/*
 * Turns a synced contract snapshot into coloured HudPanel lines in a fixed order: title,
 * objective, an optional clock line chosen by clock kind, pursuer, expiry and reward. The
 * registered render callback draws nothing itself; lines, accent and realTime are public for other
 * code to call.
 */
package com.welvatra.kaosmissions.client;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.kaoshunter.client.HudPanel;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.mission.MissionType;
import com.welvatra.kaosmissions.mission.definition.MissionDefinition;
import com.welvatra.kaosmissions.network.MissionSyncPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/** The contract HUD and the text lines that describe an active contract. */
public final class MissionHudOverlay {

    public static final String OVERLAY_ID = "mission_hud";
    /**
     * Registered by the client setup under OVERLAY_ID above the potion icons.
     */
    public static final IGuiOverlay OVERLAY = MissionHudOverlay::render;
    private MissionHudOverlay() {}

    /**
     * Plain 24-bit RGB values with no alpha byte.
     */
    private static final int WHITE = 0xFFFFFF;
    private static final int GREY = 0xB8B8B8;
    private static final int GOLD = 0xFFC846;
    private static final int RED = 0xFF5050;
    private static final int AMBER = 0xE0A040;
    private static final int GREEN = 0x6CCB6C;
    private static final int AQUA = 0x50FFFF;

    private static void render(ForgeGui gui, GuiGraphics g, float partialTick, int screenWidth, int screenHeight) {
    }

    /** Everything readable about the contract: title, objective, clock, pursuer, expiry and reward. */
    public static List<HudPanel.Line> lines(MissionSyncPacket s, MissionType type) {
        MissionDefinition def = type.definition();
        List<HudPanel.Line> out = new ArrayList<>();
        // The owner sees the bare type name; anyone else sees it wrapped in the helper key, both
        // in the type's accent colour.
        out.add(new HudPanel.Line(s.owner() ? type.displayName()
                : Component.m_237110_("hud.fok_kaos_missions.helper", type.displayName()),
                accent(type)));
        // An empty state falls back to the "outbound" key.
        Component state = Component.m_237115_("item.fok_kaos_missions.brief.state."
                + (s.state().isEmpty() ? "outbound" : s.state()));
        // The objective line has three forms: no bearing at all, a bearing with a distance of zero
        // or more, or a bearing with a negative distance.
        if (s.bearing().isEmpty()) {
            out.add(new HudPanel.Line(Component.m_237110_("hud.fok_kaos_missions.objective_none",
                    state), WHITE));
        } else if (s.distance() >= 0) {
            out.add(new HudPanel.Line(Component.m_237110_("hud.fok_kaos_missions.objective",
                    state, s.distance(),
                    Component.m_237115_("item.fok_kaos_missions.brief.bearing." + s.bearing())), WHITE));
        } else {
            // A bearing without a distance: show only the direction.
            out.add(new HudPanel.Line(Component.m_237110_("hud.fok_kaos_missions.objective_far",
                    state, Component.m_237115_("item.fok_kaos_missions.brief.bearing." + s.bearing())), WHITE));
        }
        switch (s.clockKind()) {
            case "uplink" -> {
                // max(1) guards the division; the bar shows time used, so with 30 of 120 seconds
                // left it reads 1 - 30/120 = 0.75.
                int total = Math.max(1, def.uplinkSeconds().getAsInt());
                out.add(new HudPanel.Line(Component.m_237110_("hud.fok_kaos_missions.uplink",
                        HudPanel.clock(s.clockSeconds())), AQUA,
                        1.0F - Math.min(1.0F, (float) s.clockSeconds() / total)));
            }
            case "salvage" -> {
                int total = Math.max(1, MissionsConfig.NODE_SALVAGE_SECONDS.get());
                out.add(new HudPanel.Line(Component.m_237110_("hud.fok_kaos_missions.salvage",
                        s.clockSeconds()), AQUA,
                        1.0F - Math.min(1.0F, (float) s.clockSeconds() / total)));
            }
            // The bar is integrity as a fraction of 100, with negatives clamped to 0; integrity 45
            // gives 0.45.
            case "dig_in" -> out.add(new HudPanel.Line(Component.m_237110_("hud.fok_kaos_missions.dig_in",
                    HudPanel.clock(s.clockSeconds()), s.integrity()), AMBER, Math.max(0, s.integrity()) / 100.0F));
            case "hold" -> out.add(new HudPanel.Line(Component.m_237110_("hud.fok_kaos_missions.hold",
                    s.stage(), HudPanel.clock(s.clockSeconds()), s.integrity()),
                    s.integrity() <= 30 ? RED : AMBER, Math.max(0, s.integrity()) / 100.0F));
            case "turn" -> out.add(new HudPanel.Line(Component.m_237110_("hud.fok_kaos_missions.turn",
                    HudPanel.clock(s.clockSeconds())), s.clockSeconds() <= 120 ? RED : AMBER));
            case "cured" -> out.add(new HudPanel.Line(Component.m_237115_("hud.fok_kaos_missions.cured"), GREEN));
            // Any other clock kind, including an empty one, adds no clock line.
            default -> {}
        }
        if (!s.pursuer().isEmpty()) {
            // An empty band reads as "unknown"; only "down" greys the line.
            String band = s.pursuitBand().isEmpty() ? "unknown" : s.pursuitBand();
            out.add(new HudPanel.Line(Component.m_237110_("item.fok_kaos_missions.brief.pursuer",
                    s.pursuer(), Component.m_237115_("item.fok_kaos_missions.brief.pursuer." + band)),
                    "down".equals(band) ? GREY : RED));
        }
        // A negative expiry means the contract does not expire, so the line is skipped.
        if (s.expiresIn() >= 0L)
            out.add(new HudPanel.Line(Component.m_237110_("hud.fok_kaos_missions.expires",
                    realTime(s.expiresIn())), GREY));
        // The reward line is added for every contract and is always last.
        out.add(new HudPanel.Line(Component.m_237110_("hud.fok_kaos_missions.reward",
                CreditsApi.format(def.rewardCredits().getAsInt())), GOLD));
        return out;
    }

    /** The type's own colour, or white when it has none. */
    public static int accent(MissionType type) {
        // Falls back to white when the type's colour yields no RGB value (null).
        return type.colour().m_126665_() == null ? WHITE : type.colour().m_126665_();
    }

    /** Ticks as hours and minutes, minutes, or seconds. */
    public static Component realTime(long ticks) {
        // 20 ticks per second with truncating division: 90000 ticks is 4500 s, shown as 1 h 15
        // min; 1500 ticks is 75 s, shown as 1 minute with the seconds dropped.
        long secs = ticks / 20;
        if (secs >= 3600) return Component.m_237110_("hud.fok_kaos_missions.time.hours",
                secs / 3600, (secs % 3600) / 60);
        if (secs >= 60) return Component.m_237110_("hud.fok_kaos_missions.time.minutes", secs / 60);
        return Component.m_237110_("hud.fok_kaos_missions.time.seconds", secs);
    }
}
