package com.welvatra.kaosmissions.mission.definition;

import com.welvatra.credits.api.PayoutSource;
import com.welvatra.kaosmissions.item.SchematicItem;
import com.welvatra.kaosmissions.mission.MissionType;

import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * One immutable value per mission type carrying every per-type setting:
 * distance bands, the objective shape, the carried item, the fights, the
 * reward track and the pursuer. Config-backed values are suppliers, so they
 * are read at call time.
 */
public record MissionDefinition(
        // --- identity & plumbing ---
        MissionType type,
        BooleanSupplier enabled,
        IntSupplier perDay,
        // --- the objective shape ---
        ObjectiveKind outboundObjective,
        DistanceBand outbound,
        Optional<DistanceBand> returnLeg, // empty when the mission has no return leg
        IntSupplier expiryDays,
        IntSupplier uplinkSeconds,
        IntSupplier rewardCredits,
        PayoutSource payoutSource,
        ResourceLocation completedTrack,
        PayloadSpec payload,
        // --- hostile content ---
        Optional<FightSpec> extractionFight,
        FightSpec uplinkFight,
        AmbushSpec ambush,
        // --- raid loot ---
        Optional<SchematicItem.Band> schematic,
        // --- the pursuer ---
        Optional<PursuitSpec> pursuit
) {

    /** Lang key for this mission type. */
    public String langKey() {
        // The key is built from the type id, so renaming an id also changes which lang entry is
        // looked up.
        return "mission.fok_kaos_missions." + type.id();
    }

    public ResourceLocation id() {
        // Uses the same namespace as the lang key, so the resource id and the lang key share one
        // type id.
        return new ResourceLocation("fok_kaos_missions", type.id());
    }

    public Component displayName() {
        return type.displayName();
    }

    /** Copy with a different carried item. */
    public MissionDefinition withPayload(PayloadSpec newPayload) {
        // Every component except the payload is passed through unchanged. Adding a record
        // component means updating this list too, or the copy will not compile.
        return new MissionDefinition(type, enabled, perDay, outboundObjective, outbound,
                returnLeg, expiryDays, uplinkSeconds, rewardCredits, payoutSource, completedTrack,
                newPayload, extractionFight, uplinkFight, ambush, schematic, pursuit);
    }

    public boolean isCarry() {
        // A mission counts as a carry type only when its payload is worn. Being issued on take
        // does not matter here.
        return payload.worn();
    }

    public Supplier<? extends Item> icon() {
        // The icon is the payload item, so a copy made with withPayload() also shows a different
        // icon.
        return payload.item();
    }

    /** Which container shape the outbound leg ends at. */
    public enum ObjectiveKind { DROP_BOX, SALVAGE_NODE, RELAY_SITE, SURVIVOR_SITE }

    /** A min/max distance band, read live from config. */
    public record DistanceBand(IntSupplier min, IntSupplier max) {}

    /** The carried item. {@code worn} = carried on the player (carry types);
     *  {@code issuedOnTake} = a fresh copy is handed out when the mission is
     *  taken. */
    public record PayloadSpec(Supplier<? extends Item> item, boolean worn, boolean issuedOnTake) {}

    /**
     * A guard hold. {@code specials} is one roster per horde; {@code markTier}
     * is the mark tier this hold uses.
     */
    public record FightSpec(IntSupplier hordeSize, List<List<String>> specials, Supplier<String> markTier) {
        /**
         * A sentinel returned as a supplier. Holds without marks compare against this value,
         * "none", rather than an absent tier.
         */
        public static final Supplier<String> NO_MARK = () -> "none";
    }

    /** Budgets for the ambush waves. */
    public record AmbushSpec(IntSupplier maxHordes, IntSupplier maxMarks) {}

    /**
     * The pursuer hunting a mission's carrier. {@code legendaryAtNetherite}
     * selects a legendary pursuer at Netherite.
     */
    public record PursuitSpec(
            boolean legendaryAtNetherite,
            DistanceBand start,
            DoubleSupplier blocksPerSecond,
            IntSupplier sleepCloseIn,
            IntSupplier bonusElite,
            IntSupplier bonusLegendary,
            PayoutSource bonusSource,
            ResourceLocation killedTrack,
            IntSupplier respawnSeconds) {}
}
