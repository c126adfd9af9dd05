// Stand-in for Augment Protocol (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.augmentprotocol.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Augment Protocol's tactical readout in the top-left corner of the HUD: a header line plus one
 * line for the worn back item. Other HUDs stack under it through {@link #topLeftBottom()}.
 * This stand-in works out the block's lines and height; it does not draw them.
 */
public final class TacticalHudOverlay {

    /** Top margin and line height, in GUI pixels. */
    public static final int TOP = 4;
    public static final int LINE_HEIGHT = 10;

    private TacticalHudOverlay() {
    }

    /** The lines the readout shows right now. */
    public static List<String> lines() {
        List<String> lines = new ArrayList<>();
        lines.add("AUGMENT");
        if (!ClientAugmentState.back().isEmpty()) {
            lines.add("BACK " + ClientAugmentState.back());
        }
        return lines;
    }

    /** The pixel y of the bottom of the top-left readout block. */
    public static int topLeftBottom() {
        return TOP + lines().size() * LINE_HEIGHT;
    }
}
