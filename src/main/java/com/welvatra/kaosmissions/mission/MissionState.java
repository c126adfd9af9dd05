package com.welvatra.kaosmissions.mission;

import java.util.Locale;

/**
 * Phases of a mission. The phases up to and including {@link #ESCORT} are live; the rest are
 * terminal.
 */
public enum MissionState {
    /** Objective placed; heading out to it. */
    OUTBOUND,
    /** At the salvage node, before the return leg. */
    EXTRACTING,
    /** Return leg: carrying the payload to the drop box. */
    RETURNING,
    /** Carrier at the box, uplink running. */
    UPLINK,
    /**
     * Live phases. isLive relies on declaration order, so a new live phase must go before ESCORT
     * and a terminal one after it.
     */
    DIG_IN,
    HOLD,
    ESCORT,
    /** Terminal – paid out. */
    COMPLETE,
    /** Terminal – failed. */
    FAILED,
    /** Terminal – the owner abandoned it. */
    ABANDONED,
    /** Terminal – the mission expired. */
    EXPIRED;

    /** Whether the run is still in progress. */
    public boolean isLive() {
        // Based on ordinal, so reordering the constants changes which phases count as live.
        return this.ordinal() <= ESCORT.ordinal();
    }

    /**
     * Whether the payload is being carried in this phase: always on the return leg, and outbound
     * when the type issues its payload on take.
     */
    public boolean carriesPayload(MissionType type) {
        // && binds tighter than ||, so the payload check applies only to OUTBOUND.
        return this == RETURNING || this == OUTBOUND && type.definition().payload().issuedOnTake();
    }

    /** Lowercase id, used as the serialized form. */
    public String id() {
        // Serialized as a lowercase name, so renaming a constant breaks saved records.
        return name().toLowerCase(Locale.ROOT);
    }
}
