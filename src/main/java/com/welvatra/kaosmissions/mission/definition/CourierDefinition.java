/*
 * Builds the single Courier MissionDefinition that MissionDefinitions.registry() stores under
 * MissionType.COURIER on first lookup. Each config-backed field is passed as a method reference,
 * so a caller sees later config changes whenever it invokes the supplier.
 */
package com.welvatra.kaosmissions.mission.definition;

import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.item.SchematicItem;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionType;
import com.welvatra.kaosmissions.registry.ModItems;

import java.util.List;
import java.util.Optional;

/** Courier: wear the sealed cargo, deliver it to the drop box, then hold the
 *  brute-led Uplink while it radios. */
final class CourierDefinition {
    private CourierDefinition() {}

    /**
     * Called during the registry build; a second definition for the same type would make
     * registry() throw.
     */
    static MissionDefinition create() {
        // Arguments are positional and must follow the record's component order; expiry days,
        // uplink seconds and reward credits are all IntSuppliers, so swapping two of them still
        // compiles. The worn payload makes isCarry() true, and the uplink hold gets a single
        // roster holding one BRUTE.
        return new MissionDefinition(
                MissionType.COURIER,
                MissionsConfig.COURIER_ENABLED::get,
                MissionsConfig.COURIER_PER_DAY::get,
                MissionDefinition.ObjectiveKind.DROP_BOX,
                new MissionDefinition.DistanceBand(
                        MissionsConfig.COURIER_DISTANCE_MIN::get,
                        MissionsConfig.COURIER_DISTANCE_MAX::get),
                Optional.empty(),
                MissionsConfig.COURIER_EXPIRY_DAYS::get,
                MissionsConfig.COURIER_UPLINK_SECONDS::get,
                MissionsConfig.REWARD_CREDITS_COURIER::get,
                MissionService.COURIER,
                MissionService.COURIER_COMPLETED,
                new MissionDefinition.PayloadSpec(ModItems.SEALED_CARGO, true, true),
                Optional.empty(),
                new MissionDefinition.FightSpec(
                        MissionsConfig.COURIER_UPLINK_HORDE_SIZE::get, List.of(List.of("BRUTE")),
                        MissionsConfig.UPLINK_MARK_TIER_COURIER::get),
                new MissionDefinition.AmbushSpec(
                        MissionsConfig.COURIER_MAX_AMBUSH_HORDES::get,
                        MissionsConfig.COURIER_MAX_AMBUSH_MARKS::get),
                Optional.of(SchematicItem.Band.ANTENNA),
                Optional.empty());
    }
}
