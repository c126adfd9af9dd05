// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.entity;

import net.minecraft.ChatFormatting;

/** How dangerous a mark is: its health and the bounty on it. */
public enum MarkTier {
    NORMAL("normal", ChatFormatting.GRAY, 30.0, 250),
    ELITE("elite", ChatFormatting.GOLD, 60.0, 750),
    LEGENDARY("legendary", ChatFormatting.DARK_RED, 120.0, 2000);

    private final String id;
    private final ChatFormatting colour;
    private final double health;
    private final long bounty;

    MarkTier(String id, ChatFormatting colour, double health, long bounty) {
        this.id = id;
        this.colour = colour;
        this.health = health;
        this.bounty = bounty;
    }

    /** Lower-case id: normal, elite, legendary. */
    public String id() {
        return id;
    }

    public ChatFormatting colour() {
        return colour;
    }

    public double health() {
        return health;
    }

    public long bounty() {
        return bounty;
    }
}
