// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.client;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/** Kaos Hunter's HUD panel: lines of text, each with a colour and an optional fill bar. */
public final class HudPanel {

    /** One panel line; {@code bar} is a 0..1 fill fraction, negative for no bar. */
    public record Line(Component text, int colour, float bar) {
        public Line(Component text, int colour) {
            this(text, colour, -1.0F);
        }
    }

    private HudPanel() {
    }

    /** A clock for the panel: {@code m:ss}, or {@code h:mm:ss} from an hour up. */
    public static String clock(int seconds) {
        int s = Math.max(0, seconds);
        if (s >= 3600) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
        }
        return String.format(Locale.ROOT, "%d:%02d", s / 60, s % 60);
    }
}
