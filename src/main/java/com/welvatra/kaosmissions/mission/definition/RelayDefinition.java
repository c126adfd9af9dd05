/*
 * Builds the Relay MissionDefinition: the outbound leg ends at a RELAY_SITE, with no return leg,
 * no extraction fight, no schematic band and no pursuer.
 */
package com.welvatra.kaosmissions.mission.definition;

import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionType;
import com.welvatra.kaosmissions.registry.ModItems;

import java.util.List;
import java.util.Optional;

/** Relay: carry the mast kit to the relay site and hold it through the siege. */
final class RelayDefinition {
    private RelayDefinition() {}

    /**
     * The uplinkSeconds lambda re-sums the three wave settings on each call, so with waves of 30,
     * 45 and 60 seconds it returns 135, and editing any one wave changes the total without
     * rebuilding the registry.
     */
    static MissionDefinition create() {
        // The siege FightSpec lists two rosters, one per horde, so the first horde gets a BRUTE
        // and the second a LASHER; the mast kit is both worn and issued on take.
        return new MissionDefinition(
                MissionType.RELAY,
                MissionsConfig.RELAY_ENABLED::get,
                MissionsConfig.RELAY_PER_DAY::get,
                MissionDefinition.ObjectiveKind.RELAY_SITE,
                new MissionDefinition.DistanceBand(
                        MissionsConfig.RELAY_DISTANCE_MIN::get,
                        MissionsConfig.RELAY_DISTANCE_MAX::get),
                Optional.empty(),
                MissionsConfig.RELAY_EXPIRY_DAYS::get,
                // The uplink time is the sum of the three siege waves (re-read live).
                () -> MissionsConfig.RELAY_WAVE1_SECONDS.get()
                        + MissionsConfig.RELAY_WAVE2_SECONDS.get()
                        + MissionsConfig.RELAY_WAVE3_SECONDS.get(),
                MissionsConfig.REWARD_CREDITS_RELAY::get,
                MissionService.RELAY,
                MissionService.RELAYS_HELD,
                new MissionDefinition.PayloadSpec(ModItems.RELAY_MAST_KIT, true, true),
                Optional.empty(),
                new MissionDefinition.FightSpec(
                        MissionsConfig.RELAY_SIEGE_SIZE::get, List.of(List.of("BRUTE"), List.of("LASHER")),
                        MissionsConfig.RELAY_MARK_TIER::get),
                new MissionDefinition.AmbushSpec(
                        MissionsConfig.RELAY_MAX_AMBUSH_HORDES::get,
                        MissionsConfig.RELAY_MAX_AMBUSH_MARKS::get),
                Optional.empty(),
                Optional.empty());
    }
}
