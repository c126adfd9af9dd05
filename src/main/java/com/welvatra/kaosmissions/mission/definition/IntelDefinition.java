/*
 * Builds the Intel MissionDefinition, the only one of the five types here that carries a
 * PursuitSpec. Config values are bound as suppliers and read when used, while the ambush mark
 * budget is a fixed zero that no config setting can raise.
 */
package com.welvatra.kaosmissions.mission.definition;

import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.item.SchematicItem;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionType;
import com.welvatra.kaosmissions.registry.ModItems;

import java.util.List;
import java.util.Optional;

/** Intel: deliver the cipher drive to the drop box while a pursuer closes in. */
final class IntelDefinition {
    private IntelDefinition() {}

    /**
     * The cipher drive is issued on take but not worn, so isCarry() returns false for this type
     * while icon() still resolves to the drive.
     */
    static MissionDefinition create() {
        // The pursuit block pairs its own start band with PURSUER as the bonus payout source and
        // PURSUERS_KILLED as the kill track, kept apart from the INTEL_DELIVERED reward track; the
        // elite and legendary bonuses and the respawn delay stay live config reads.
        return new MissionDefinition(
                MissionType.INTEL,
                MissionsConfig.INTEL_ENABLED::get,
                MissionsConfig.INTEL_PER_DAY::get,
                MissionDefinition.ObjectiveKind.DROP_BOX,
                new MissionDefinition.DistanceBand(
                        MissionsConfig.INTEL_DISTANCE_MIN::get,
                        MissionsConfig.INTEL_DISTANCE_MAX::get),
                Optional.empty(),
                MissionsConfig.INTEL_EXPIRY_DAYS::get,
                MissionsConfig.INTEL_UPLINK_SECONDS::get,
                MissionsConfig.REWARD_CREDITS_INTEL::get,
                MissionService.INTEL,
                MissionService.INTEL_DELIVERED,
                new MissionDefinition.PayloadSpec(ModItems.CIPHER_DRIVE, false, true),
                Optional.empty(),
                new MissionDefinition.FightSpec(
                        // No specials and no mark tier on the uplink hold.
                        MissionsConfig.INTEL_UPLINK_HORDE_SIZE::get, List.of(),
                        MissionDefinition.FightSpec.NO_MARK),
                new MissionDefinition.AmbushSpec(
                        MissionsConfig.INTEL_MAX_AMBUSH_HORDES::get,
                        () -> 0),
                Optional.of(SchematicItem.Band.CIPHER),
                Optional.of(new MissionDefinition.PursuitSpec(
                        true, // legendary pursuer at Netherite
                        new MissionDefinition.DistanceBand(
                                MissionsConfig.INTEL_PURSUER_START_MIN::get,
                                MissionsConfig.INTEL_PURSUER_START_MAX::get),
                        MissionsConfig.INTEL_PURSUER_SPEED::get,
                        MissionsConfig.INTEL_SLEEP_CLOSE_IN::get,
                        MissionsConfig.INTEL_PURSUER_BONUS_ELITE::get,
                        MissionsConfig.INTEL_PURSUER_BONUS_LEGENDARY::get,
                        MissionService.PURSUER,
                        MissionService.PURSUERS_KILLED,
                        MissionsConfig.INTEL_PURSUER_RESPAWN_SECONDS::get)));
    }
}
