/*
 * Builds the Salvage MissionDefinition, the only one of the five here with both a return leg and
 * an extraction fight. The outbound band sizes the trip to the SALVAGE_NODE and the second band
 * sizes the way back, each read live from config.
 */
package com.welvatra.kaosmissions.mission.definition;

import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.item.SchematicItem;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionType;
import com.welvatra.kaosmissions.registry.ModItems;

import java.util.List;
import java.util.Optional;

/** Salvage: fight at the node for the tech core, then carry it back on the
 *  return leg. */
final class SalvageDefinition {
    private SalvageDefinition() {}

    /**
     * The tech core is worn but not flagged as issued on take, so isCarry() is true while taking
     * the mission does not call for a fresh copy.
     */
    static MissionDefinition create() {
        // The two fights differ: the node fight has one roster holding both a SCREAMER and a BRUTE
        // and no mark tier, while the uplink hold has two rosters, a BRUTE horde then a BLOATER
        // horde, with its mark tier from config; the schematic band matches Intel's CIPHER.
        return new MissionDefinition(
                MissionType.SALVAGE,
                MissionsConfig.SALVAGE_ENABLED::get,
                MissionsConfig.SALVAGE_PER_DAY::get,
                MissionDefinition.ObjectiveKind.SALVAGE_NODE,
                new MissionDefinition.DistanceBand(
                        MissionsConfig.SALVAGE_DISTANCE_MIN::get,
                        MissionsConfig.SALVAGE_DISTANCE_MAX::get),
                Optional.of(new MissionDefinition.DistanceBand(
                        MissionsConfig.SALVAGE_RETURN_DISTANCE_MIN::get,
                        MissionsConfig.SALVAGE_RETURN_DISTANCE_MAX::get)),
                MissionsConfig.SALVAGE_EXPIRY_DAYS::get,
                MissionsConfig.SALVAGE_UPLINK_SECONDS::get,
                MissionsConfig.REWARD_CREDITS_SALVAGE::get,
                MissionService.SALVAGE,
                MissionService.SALVAGE_COMPLETED,
                new MissionDefinition.PayloadSpec(ModItems.TECH_CORE, true, false),
                Optional.of(new MissionDefinition.FightSpec(
                        MissionsConfig.NODE_HORDE_SIZE::get, List.of(List.of("SCREAMER", "BRUTE")),
                        MissionDefinition.FightSpec.NO_MARK)),
                new MissionDefinition.FightSpec(
                        MissionsConfig.SALVAGE_UPLINK_HORDE_SIZE::get,
                        List.of(List.of("BRUTE"), List.of("BLOATER")),
                        MissionsConfig.UPLINK_MARK_TIER_SALVAGE::get),
                new MissionDefinition.AmbushSpec(
                        MissionsConfig.SALVAGE_MAX_AMBUSH_HORDES::get,
                        MissionsConfig.SALVAGE_MAX_AMBUSH_MARKS::get),
                Optional.of(SchematicItem.Band.CIPHER),
                Optional.empty());
    }
}
