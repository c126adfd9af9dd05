/*
 * Names each mission kind with a chat colour; id() lowercases the constant name, and that id both
 * builds displayName()'s translation key and is what byId() matches, so renaming a constant
 * changes both.
 */
package com.welvatra.kaosmissions.mission;

import com.welvatra.kaosmissions.mission.definition.MissionDefinition;
import com.welvatra.kaosmissions.mission.definition.MissionDefinitions;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * The mission types, each with its display colour.
 */
public enum MissionType {

    COURIER(ChatFormatting.AQUA),
    SALVAGE(ChatFormatting.GOLD),
    INTEL(ChatFormatting.RED),
    RELAY(ChatFormatting.GREEN),
    SURVIVOR(ChatFormatting.YELLOW);

    private final ChatFormatting colour;

    MissionType(ChatFormatting colour) {
        this.colour = colour;
    }

    public String id() {
        // Locale.ROOT keeps the id the same whatever the server's default locale is.
        return name().toLowerCase(Locale.ROOT);
    }

    public ChatFormatting colour() {
        return colour;
    }

    /** This type's definition. */
    public MissionDefinition definition() {
        return MissionDefinitions.get(this);
    }

    /** Localised, colour-coded display name. */
    public Component displayName() {
        return Component.m_237115_("mission.fok_kaos_missions." + id()).m_130940_(colour);
    }

    /** Parse an id, ignoring case; throws for anything unknown. */
    public static MissionType byId(String id) {
        // The scan ignores case, so "Relay" finds RELAY; a null or unknown id matches nothing and
        // reaches the throw.
        for (MissionType t : values()) {
            if (t.id().equalsIgnoreCase(id)) {
                return t;
            }
        }
        throw new IllegalArgumentException("Unknown mission type '" + id + "'");
    }
}
