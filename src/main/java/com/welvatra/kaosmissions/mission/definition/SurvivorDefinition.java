/*
 * Builds the Survivor MissionDefinition for a SURVIVOR_SITE objective with no return leg,
 * extraction fight, schematic band or pursuer.
 */
package com.welvatra.kaosmissions.mission.definition;

import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionType;
import com.welvatra.kaosmissions.registry.ModItems;

import java.util.List;
import java.util.Optional;

/** Survivor: reach the survivor site and bring them out. No uplink hold and
 *  no ambush marks. */
final class SurvivorDefinition {
    private SurvivorDefinition() {}

    /**
     * The zero-valued fields here are lambdas rather than config reads, so no setting can give
     * this type an uplink time, an uplink horde or ambush marks; only the ambush horde budget
     * comes from config.
     */
    static MissionDefinition create() {
        // The mission brief is neither worn nor issued on take, so isCarry() is false and the
        // brief only serves as this type's icon().
        return new MissionDefinition(
                MissionType.SURVIVOR,
                MissionsConfig.SURVIVOR_ENABLED::get,
                MissionsConfig.SURVIVOR_PER_DAY::get,
                MissionDefinition.ObjectiveKind.SURVIVOR_SITE,
                new MissionDefinition.DistanceBand(
                        MissionsConfig.SURVIVOR_DISTANCE_MIN::get,
                        MissionsConfig.SURVIVOR_DISTANCE_MAX::get),
                Optional.empty(),
                MissionsConfig.SURVIVOR_EXPIRY_DAYS::get,
                () -> 0, // no uplink hold
                MissionsConfig.REWARD_CREDITS_SURVIVOR::get,
                MissionService.SURVIVOR,
                MissionService.SURVIVORS_RESCUED,
                new MissionDefinition.PayloadSpec(ModItems.MISSION_BRIEF, false, false),
                Optional.empty(),
                new MissionDefinition.FightSpec(() -> 0, List.of(), MissionDefinition.FightSpec.NO_MARK),
                new MissionDefinition.AmbushSpec(
                        MissionsConfig.SURVIVOR_MAX_AMBUSH_HORDES::get,
                        () -> 0),
                Optional.empty(),
                Optional.empty());
    }
}
