/*
 * Game tests that check the mission definition registry against the MissionType enum and check
 * each built-in definition against the config values and fixed branches it should carry. The
 * registry test runs every lookup route for every type. The COURIER and SALVAGE tests first run
 * the shared checks in common, then compare each of their own facets one at a time. Each check
 * passes a condition and a message to m_246336_, and m_177412_ is called only after the last
 * check. The tests share no state; they read only static registries, config specs and factory
 * methods.
 */
package com.welvatra.kaosmissions.gametest;

import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.item.MissionPayloadItem;
import com.welvatra.kaosmissions.item.SchematicItem;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionState;
import com.welvatra.kaosmissions.mission.MissionType;
import com.welvatra.kaosmissions.mission.RewardHandler;
import com.welvatra.kaosmissions.mission.definition.MissionDefinition;
import com.welvatra.kaosmissions.mission.definition.MissionDefinitions;
import com.welvatra.kaosmissions.registry.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Checks that the definition registry covers every {@link MissionType}, and that each
 * built-in definition declares the expected stats and text.
 *
 * <p>Comparisons read the config specs' values rather than literal defaults.
 */
@GameTestHolder("fok_kaos_missions")
@PrefixGameTestTemplate(false)
public final class DefinitionGameTests {

    /**
     * The class holds only static test methods, so it is never instantiated.
     */
    private DefinitionGameTests() {}

    /**
     * Every test here names this same template, and since template prefixing is turned off the
     * name is used as-is.
     */
    private static final String TEMPLATE = "empty";

    /** One definition per {@link MissionType}; ids and lookups agree in both directions. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void registryCoversEveryType(GameTestHelper helper) {
        // A matching count, together with each type resolving to a definition of that same type,
        // rules out extra or duplicate entries. For example, with 2 types, 2 entries and each type
        // finding its own definition, the two found definitions differ by type and fill the whole
        // registry.
        helper.m_246336_(MissionDefinitions.all().size() == MissionType.values().length,
                "one definition per type");
        for (MissionType type : MissionType.values()) {
            MissionDefinition definition = MissionDefinitions.get(type);
            // The null test comes first so that, through && short-circuiting, type() is never
            // called on a null definition.
            helper.m_246336_(definition != null && definition.type() == type,
                    "definition for " + type);
            helper.m_246336_(type.definition() == definition,
                    "MissionType.definition() for " + type);
            // orElse(null) turns an empty Optional into null, so a missing id fails the identity
            // comparison instead of throwing.
            helper.m_246336_(
                    MissionDefinitions.byId(type.id()).orElse(null) == definition,
                    "byId for " + type);
            // Both parts of the id, read through m_135827_ and m_135815_, must match: the mod's
            // namespace and the enum's own id string.
            helper.m_246336_(definition.id().m_135827_().equals("fok_kaos_missions")
                    && definition.id().m_135815_().equals(type.id()),
                    "id " + definition.id());
        }
        // An id that matches no type must give an empty Optional, not an error or a default
        // definition.
        helper.m_246336_(MissionDefinitions.byId("nope").isEmpty(), "unknown id is empty");
        helper.m_177412_();
    }

    /** COURIER's definition matches its config values and fixed branches. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void courierMatchesBranches(GameTestHelper helper) {
        MissionDefinition d = MissionType.COURIER.definition();
        common(helper, MissionType.COURIER, d);
        helper.m_246336_(d.outboundObjective() == MissionDefinition.ObjectiveKind.DROP_BOX,
                "courier heads for the box");
        // getAsInt() gives an int, so == unboxes the config value and compares numbers, not
        // Integer references.
        helper.m_246336_(d.uplinkSeconds().getAsInt() == MissionsConfig.COURIER_UPLINK_SECONDS.get(),
                "uplink seconds");
        helper.m_246336_(d.expiryDays().getAsInt() == MissionsConfig.COURIER_EXPIRY_DAYS.get(), "expiry");
        helper.m_246336_(d.ambush().maxHordes().getAsInt() == MissionsConfig.COURIER_MAX_AMBUSH_HORDES.get()
                        && d.ambush().maxMarks().getAsInt() == MissionsConfig.COURIER_MAX_AMBUSH_MARKS.get(),
                "ambush caps");
        // Items are compared by identity with the registered object, so a different item with the
        // same look would still fail.
        helper.m_246336_(d.payload().item().get() == ModItems.SEALED_CARGO.get()
                        && d.payload().issuedOnTake(),
                "sealed cargo, issued on take");
        helper.m_246336_(d.schematic().orElse(null) == SchematicItem.Band.ANTENNA,
                "antenna band");
        helper.m_246336_(d.perDay().getAsInt() == MissionsConfig.COURIER_PER_DAY.get(), "perDay");
        helper.m_246336_(d.outbound().min().getAsInt() == MissionsConfig.COURIER_DISTANCE_MIN.get()
                        && d.outbound().max().getAsInt() == MissionsConfig.COURIER_DISTANCE_MAX.get(),
                "outbound band");
        // COURIER has no return leg; the matching SALVAGE check requires one.
        helper.m_246336_(d.returnLeg().isEmpty(), "no return leg");
        helper.m_246336_(d.rewardCredits().getAsInt() == MissionsConfig.REWARD_CREDITS_COURIER.get(), "reward");
        helper.m_246336_(d.payoutSource() == MissionService.COURIER, "payout source");
        helper.m_246336_(d.completedTrack().equals(MissionService.COURIER_COMPLETED), "track");
        helper.m_246336_(d.extractionFight().isEmpty(), "no extraction fight");
        helper.m_246336_(d.uplinkFight().hordeSize().getAsInt() == MissionsConfig.COURIER_UPLINK_HORDE_SIZE.get(),
                "uplink horde");
        // Specials are lists of lists, so List.equals checks both the grouping and the order. The
        // actual value is added to the message so a failure shows what was found.
        helper.m_246336_(d.uplinkFight().specials().equals(List.of(List.of("BRUTE"))),
                "uplink specials " + d.uplinkFight().specials());
        // The mark tier is compared as a string with equals against the live config value.
        helper.m_246336_(d.uplinkFight().markTier().get().equals(MissionsConfig.UPLINK_MARK_TIER_COURIER.get()),
                "uplink mark tier");
        helper.m_177412_();
    }

    /** SALVAGE's branches in full: node fight, return leg, cipher band, tech core. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void salvageMatchesBranches(GameTestHelper helper) {
        MissionDefinition d = MissionType.SALVAGE.definition();
        common(helper, MissionType.SALVAGE, d);
        helper.m_246336_(d.outboundObjective() == MissionDefinition.ObjectiveKind.SALVAGE_NODE,
                "salvage heads for the node");
        helper.m_246336_(d.uplinkSeconds().getAsInt() == MissionsConfig.SALVAGE_UPLINK_SECONDS.get(),
                "uplink seconds");
        helper.m_246336_(d.expiryDays().getAsInt() == MissionsConfig.SALVAGE_EXPIRY_DAYS.get(), "expiry");
        helper.m_246336_(d.ambush().maxHordes().getAsInt() == MissionsConfig.SALVAGE_MAX_AMBUSH_HORDES.get()
                        && d.ambush().maxMarks().getAsInt() == MissionsConfig.SALVAGE_MAX_AMBUSH_MARKS.get(),
                "ambush caps");
        helper.m_246336_(d.payload().item().get() == ModItems.TECH_CORE.get()
                        && !d.payload().issuedOnTake(),
                "tech core, issued at stage 4");
        helper.m_246336_(d.schematic().orElse(null) == SchematicItem.Band.CIPHER, "cipher band");
        helper.m_246336_(d.perDay().getAsInt() == MissionsConfig.SALVAGE_PER_DAY.get(), "perDay");
        helper.m_246336_(d.outbound().min().getAsInt() == MissionsConfig.SALVAGE_DISTANCE_MIN.get()
                        && d.outbound().max().getAsInt() == MissionsConfig.SALVAGE_DISTANCE_MAX.get(),
                "outbound band");
        // isPresent() is checked first so that get() is only reached when the Optional holds a
        // value.
        helper.m_246336_(d.returnLeg().isPresent()
                        && d.returnLeg().get().min().getAsInt() == MissionsConfig.SALVAGE_RETURN_DISTANCE_MIN.get()
                        && d.returnLeg().get().max().getAsInt() == MissionsConfig.SALVAGE_RETURN_DISTANCE_MAX.get(),
                "return leg");
        helper.m_246336_(d.rewardCredits().getAsInt() == MissionsConfig.REWARD_CREDITS_SALVAGE.get(), "reward");
        helper.m_246336_(d.payoutSource() == MissionService.SALVAGE, "payout source");
        helper.m_246336_(d.completedTrack().equals(MissionService.SALVAGE_COMPLETED), "track");
        // Unlike the uplink fight, the node fight's mark tier is the fixed literal "none", not a
        // config value.
        helper.m_246336_(d.extractionFight().isPresent()
                        && d.extractionFight().get().hordeSize().getAsInt() == MissionsConfig.NODE_HORDE_SIZE.get()
                        && d.extractionFight().get().specials()
                                .equals(List.of(List.of("SCREAMER", "BRUTE")))
                        && d.extractionFight().get().markTier().get().equals("none"),
                "node fight");
        helper.m_246336_(d.uplinkFight().hordeSize().getAsInt() == MissionsConfig.SALVAGE_UPLINK_HORDE_SIZE.get(),
                "uplink horde");
        // SALVAGE expects two groups of specials where COURIER has one, so a regrouped list such
        // as one group holding both names fails.
        helper.m_246336_(d.uplinkFight().specials().equals(List.of(List.of("BRUTE"), List.of("BLOATER"))),
                "uplink specials " + d.uplinkFight().specials());
        helper.m_246336_(d.uplinkFight().markTier().get().equals(MissionsConfig.UPLINK_MARK_TIER_SALVAGE.get()),
                "uplink mark tier");
        helper.m_177412_();
    }

    /** Facets shared by every built-in mission: item, icon, worn payload, band, name/lang. */
    private static void common(GameTestHelper helper, MissionType type, MissionDefinition d) {
        // The random UUID does not matter here, because only the stack's item, read through
        // m_41720_, is compared with the definition's payload item.
        helper.m_246336_(MissionPayloadItem.create(type, UUID.randomUUID()).m_41720_()
                        == d.payload().item().get(),
                "payload stack uses the definition's item");
        helper.m_246336_(d.icon().get() == d.payload().item().get(), "icon is the payload");
        helper.m_246336_(d.payload().worn(), "built-in payloads are worn");
        // Courier issues its payload on take, so OUTBOUND must carry it; salvage does not, so
        // OUTBOUND must not.
        helper.m_246336_(MissionState.OUTBOUND.carriesPayload(type) == d.payload().issuedOnTake(),
                "outbound carrying follows issuedOnTake");
        // orElseThrow makes a schematic band a precondition of this helper, and get(0) needs the
        // roll with argument 1.0 to return at least one stack.
        helper.m_246336_(RewardHandler.rollSchematics(type, 1.0).get(0).m_41720_()
                        == RewardHandler.schematicItem(d.schematic().orElseThrow()),
                "ejected band follows the definition");
        // Display names are compared by their resolved text, not by component identity.
        helper.m_246336_(d.displayName().getString().equals(type.displayName().getString()),
                "display name");
        // The lang key must be "mission.fok_kaos_missions." followed directly by the type's id.
        helper.m_246336_(d.langKey().equals("mission.fok_kaos_missions." + type.id()),
                "lang key");
    }
}
