/*
 * Declares the tuning schema for a missions system as one Forge config spec. The first group of
 * entries, up to the daily-board block, is defined before any push and therefore sits at the root
 * of the file. Named sections follow: one for the daily offer board and one for each of five
 * mission types (Courier, Salvage, Intel, Relay and Survivor). Each section's entries are defined
 * between a matching push and pop. Java runs static initializers in text order, so the shared
 * builder must be declared first and SPEC built only after the last pop. REGISTERED_SPEC then
 * wraps SPEC together with the migration function.
 */
package com.welvatra.kaosmissions.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Missions tuning: payload clocks, ambushes, payouts, the daily board and one section per mission type. */
public final class MissionsConfig {

    /**
     * Single builder shared by every entry below; each define call appends to it in text order,
     * and the push path active at that moment decides which section the key lands in.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Defined before any push, so this key and the rest through helperPayoutRange live at the root
     * of the file rather than inside a section; the default of 5 minutes is 300 seconds of grace
     * for a payload nobody holds.
     */
    public static final ForgeConfigSpec.IntValue CARGO_ORPHAN_MINUTES = BUILDER
            .comment("[clock] Minutes the payload may sit unheld (chest, ground) before the mission fails")
            .defineInRange("cargoOrphanMinutes", 5, 1, 600);
    /**
     * With the defaults, a payload left in the main inventory drops after 10 seconds; once it is
     * on the ground, the 5-minute orphan clock defined just above becomes the relevant limit, as
     * the two descriptions read together.
     */
    public static final ForgeConfigSpec.IntValue PAYLOAD_SHOULDER_SECONDS = BUILDER
            .comment("[clock] Seconds the payload may sit in the main inventory before it drops at the carrier's feet")
            .defineInRange("payloadShoulderSeconds", 10, 1, 600);
    /**
     * At the default of 30 seconds, a 10-minute carry produces 20 pulses; the range allows
     * anything from once a second to once an hour.
     */
    public static final ForgeConfigSpec.IntValue PAYLOAD_PING_SECONDS = BUILDER
            .comment("[noise] Seconds between noise pulses from a worn payload")
            .defineInRange("payloadPingSeconds", 30, 1, 3600);
    /**
     * Noise levels here share the 0–10 range used by nodeStageNoiseLevel and nightPulseLevel, so
     * the default pulse of 2 is quieter than a Salvage Node stage (3) or a Relay night lamp (4); 0
     * is accepted.
     */
    public static final ForgeConfigSpec.IntValue PAYLOAD_PING_LEVEL = BUILDER
            .comment("[noise] Outbreak noise level of the payload pulse")
            .defineInRange("payloadPingLevel", 2, 0, 10);

    /**
     * Worked jitter example: the default 150 seconds at ±30% gives rolls 105 to 195 seconds apart,
     * and the lowest setting of 10 gives 7 to 13 seconds.
     */
    public static final ForgeConfigSpec.IntValue AMBUSH_INTERVAL_SECONDS = BUILDER
            .comment("[ambush] Seconds between ambush rolls while the carrier is moving outdoors (±30% jitter)")
            .defineInRange("ambushIntervalSeconds", 150, 10, 86400);
    /**
     * Horde and mark shares are separate values, each bounded 0–1 on its own; with the defaults,
     * 0.55 horde plus 0.25 mark leaves 0.20 of rolls quiet, as the mark entry's description puts
     * it.
     */
    public static final ForgeConfigSpec.DoubleValue AMBUSH_HORDE_CHANCE = BUILDER
            .comment("[ambush] Share of rolls that spawn a horde")
            .defineInRange("ambushHordeChance", 0.55, 0.0, 1.0);
    /**
     * Setting this to 0 leaves only hordes and quiet rolls; Intel also switches marks off for its
     * own ambushes, per its maxAmbushHordes description.
     */
    public static final ForgeConfigSpec.DoubleValue AMBUSH_MARK_CHANCE = BUILDER
            .comment("[ambush] Share of rolls that spawn a one-off mark (the rest are quiet)")
            .defineInRange("ambushMarkChance", 0.25, 0.0, 1.0);
    /**
     * This is the base size before the Director's multipliers, so the number of mobs that actually
     * spawn can differ from this value; uplink and node fights use their own per-section sizes
     * instead.
     */
    public static final ForgeConfigSpec.IntValue AMBUSH_HORDE_SIZE = BUILDER
            .comment("[fight] Base horde size for an ambush (the Outbreak Director applies its own multipliers)")
            .defineInRange("ambushHordeSize", 10, 1, 100);
    /**
     * A plain boolean with no range; it decides what fights look like when Outbreak Protocol is
     * absent, so every horde-size setting depends on it in that case.
     */
    public static final ForgeConfigSpec.BooleanValue FALLBACK_WITHOUT_OUTBREAK = BUILDER
            .comment("[fight] Without Outbreak Protocol: true spawns vanilla zombie packs, false disables ambushes and fights")
            .define("fallbackWithoutOutbreak", true);
    /**
     * The maximum hazard payout is this value times hazardBonusCap: with defaults, 25 × 5 = 125
     * extra credits for the owner, and a sixth survived ambush adds nothing.
     */
    public static final ForgeConfigSpec.IntValue HAZARD_BONUS = BUILDER
            .comment("[payout] Extra credits per ambush survived, owner only")
            .defineInRange("hazardBonus", 25, 0, 100000);
    /**
     * A cap of 0 means no ambush counts toward the bonus, whatever hazardBonus is set to.
     */
    public static final ForgeConfigSpec.IntValue HAZARD_BONUS_CAP = BUILDER
            .comment("[payout] Most ambushes that count toward the hazard bonus")
            .defineInRange("hazardBonusCap", 5, 0, 64);
    /**
     * Worked example: an owner's first completed Courier pays 200 rewardCredits plus 50 here, 250
     * in all; a second Courier pays 200.
     */
    public static final ForgeConfigSpec.IntValue FIRST_MISSION_BONUS = BUILDER
            .comment("[payout] Extra credits the first time a player completes each mission type")
            .defineInRange("firstMissionBonus", 50, 0, 100000);
    /**
     * At the default of 0.35, roughly one delivery in three also yields a Power schematic; 0 turns
     * the drop off and 1 makes it certain.
     */
    public static final ForgeConfigSpec.DoubleValue POWER_SCHEMATIC_CHANCE = BUILDER
            .comment("[payout] Chance a delivery also drops a Power schematic")
            .defineInRange("powerSchematicChance", 0.35, 0.0, 1.0);
    /**
     * The radius is measured from the Drop Box at the moment of completion, bounded 8–512 blocks;
     * a helper 65 blocks away with the default of 64 is not paid.
     */
    public static final ForgeConfigSpec.IntValue HELPER_PAYOUT_RANGE = BUILDER
            .comment("[payout] Helpers within this many blocks of the Drop Box at completion are paid")
            .defineInRange("helperPayoutRange", 64, 8, 512);

    // -------------------------------------------------------------- daily board

    public static final ForgeConfigSpec.IntValue DAILY_OFFERS;
    public static final ForgeConfigSpec.BooleanValue GUARANTEE_CARRY;
    static {
        // The comment attached before push becomes the section's own comment, and push makes the
        // next keys resolve as offers.dailyOffers and offers.guaranteeCarry.
        BUILDER.comment("The daily board: which mission types each player is offered, rolled at dawn")
                .push("offers");
        // Worked example: with all five mission sections enabled and the default of 3, each player
        // sees three of the five; if only two types are enabled, both are shown.
        DAILY_OFFERS = BUILDER
                .comment("Mission types offered per player per in-game day (all enabled types when there are no more than this)")
                .defineInRange("dailyOffers", 3, 1, 16);
        // Courier, Salvage and Relay count as carry runs; Intel and Survivor do not, so with this
        // flag on at least one of the first three appears whenever any of them is enabled.
        GUARANTEE_CARRY = BUILDER
                .comment("Always include at least one carry run (a worn payload: Courier, Salvage, Relay) when one is enabled")
                .define("guaranteeCarry", true);
        // Each pop must match a push; a missing pop would nest every later section under offers.
        BUILDER.pop();
    }

    // ------------------------------------------------------------------ Courier

    public static final ForgeConfigSpec.BooleanValue COURIER_ENABLED;
    public static final ForgeConfigSpec.IntValue COURIER_PER_DAY;
    public static final ForgeConfigSpec.IntValue COURIER_DISTANCE_MIN;
    public static final ForgeConfigSpec.IntValue COURIER_DISTANCE_MAX;
    public static final ForgeConfigSpec.IntValue COURIER_EXPIRY_DAYS;
    public static final ForgeConfigSpec.IntValue COURIER_MAX_AMBUSH_HORDES;
    public static final ForgeConfigSpec.IntValue COURIER_MAX_AMBUSH_MARKS;
    public static final ForgeConfigSpec.IntValue COURIER_UPLINK_HORDE_SIZE;
    public static final ForgeConfigSpec.ConfigValue<String> UPLINK_MARK_TIER_COURIER;
    public static final ForgeConfigSpec.IntValue COURIER_UPLINK_SECONDS;
    public static final ForgeConfigSpec.IntValue REWARD_CREDITS_COURIER;
    static {
        // Keys in this section reuse short names such as enabled and perDay; the push to courier
        // keeps them distinct from the same names in the other sections.
        BUILDER.comment("Courier: Sealed Cargo on the back from the take, one Drop Box, one uplink fight")
                .push("courier");
        COURIER_ENABLED = BUILDER
                .comment("Can appear on the daily board")
                .define("enabled", true);
        // Accepts 0, which lets the type still appear on the board while allowing no takes that
        // day; it restocks at dawn, as the board does.
        COURIER_PER_DAY = BUILDER
                .comment("Missions each player may take per in-game day (restocks at dawn)")
                .defineInRange("perDay", 2, 0, 64);
        // The minimum and maximum distances are two separate entries, each bounded 64–20000; the
        // default band places the Drop Box 600 to 1200 blocks from the take point.
        COURIER_DISTANCE_MIN = BUILDER
                .comment("Nearest the Drop Box is placed from where the mission is taken")
                .defineInRange("distanceMin", 600, 64, 20000);
        COURIER_DISTANCE_MAX = BUILDER
                .comment("Farthest the Drop Box is placed")
                .defineInRange("distanceMax", 1200, 64, 20000);
        // An in-game Minecraft day is 24000 ticks (20 real minutes at the normal tick rate), so
        // the default of 2 days gives about 40 real minutes.
        COURIER_EXPIRY_DAYS = BUILDER
                .comment("In-game days from take until the mission expires")
                .defineInRange("expiryDays", 2, 1, 100);
        // Setting 0 makes every roll that would have spawned a horde quiet for this mission, while
        // marks still follow maxAmbushMarks.
        COURIER_MAX_AMBUSH_HORDES = BUILDER
                .comment("Ambush hordes per mission, after which rolls are quiet")
                .defineInRange("maxAmbushHordes", 3, 0, 64);
        COURIER_MAX_AMBUSH_MARKS = BUILDER
                .comment("One-off ambush marks per mission")
                .defineInRange("maxAmbushMarks", 2, 0, 64);
        // The uplink fight defaults to 24, more than double the 10 used for an ambush on the road.
        COURIER_UPLINK_HORDE_SIZE = BUILDER
                .comment("Base horde size at the Drop Box")
                .defineInRange("uplinkHordeSize", 24, 1, 100);
        // Defined with a String default and no allowed-value list, so the spec holds whatever text
        // the file contains; the description names normal, elite, legendary and none.
        UPLINK_MARK_TIER_COURIER = BUILDER
                .comment("Tier of the one-off mark at the uplink: normal, elite, legendary or none")
                .define("uplinkMarkTier", "elite");
        // The timer only advances while the carrier is alive within 32 blocks, so 90 seconds is a
        // minimum, not a deadline; the range runs from 5 seconds to an hour.
        COURIER_UPLINK_SECONDS = BUILDER
                .comment("Uplink timer; runs only with the carrier alive within 32 blocks")
                .defineInRange("uplinkSeconds", 90, 5, 3600);
        // Paid to the owner and each helper within helperPayoutRange, so three players in range
        // collect 600 credits between them at the default.
        REWARD_CREDITS_COURIER = BUILDER
                .comment("Kaos Credits paid to the owner and each helper in range on completion")
                .defineInRange("rewardCredits", 200, 0, 100000);
        BUILDER.pop();
    }

    // ------------------------------------------------------------------ Salvage

    public static final ForgeConfigSpec.BooleanValue SALVAGE_ENABLED;
    public static final ForgeConfigSpec.IntValue SALVAGE_PER_DAY;
    public static final ForgeConfigSpec.IntValue SALVAGE_DISTANCE_MIN;
    public static final ForgeConfigSpec.IntValue SALVAGE_DISTANCE_MAX;
    public static final ForgeConfigSpec.IntValue SALVAGE_RETURN_DISTANCE_MIN;
    public static final ForgeConfigSpec.IntValue SALVAGE_RETURN_DISTANCE_MAX;
    public static final ForgeConfigSpec.IntValue SALVAGE_EXPIRY_DAYS;
    public static final ForgeConfigSpec.IntValue SALVAGE_MAX_AMBUSH_HORDES;
    public static final ForgeConfigSpec.IntValue SALVAGE_MAX_AMBUSH_MARKS;
    public static final ForgeConfigSpec.IntValue NODE_SALVAGE_SECONDS;
    public static final ForgeConfigSpec.IntValue NODE_STAGE_NOISE_LEVEL;
    public static final ForgeConfigSpec.IntValue NODE_HORDE_SIZE;
    public static final ForgeConfigSpec.IntValue SALVAGE_UPLINK_HORDE_SIZE;
    public static final ForgeConfigSpec.ConfigValue<String> UPLINK_MARK_TIER_SALVAGE;
    public static final ForgeConfigSpec.IntValue SALVAGE_UPLINK_SECONDS;
    public static final ForgeConfigSpec.IntValue REWARD_CREDITS_SALVAGE;
    static {
        // Salvage takes two legs: the take point to the Node, then the Node to the Drop Box, each
        // with its own distance band below.
        BUILDER.comment("Salvage Op: a Node in a Lost City held with right-click, fight 1 on the first hold, the Tech Core to a Drop Box, fight 2")
                .push("salvage");
        SALVAGE_ENABLED = BUILDER
                .comment("Can appear on the daily board")
                .define("enabled", true);
        SALVAGE_PER_DAY = BUILDER
                .comment("Missions each player may take per in-game day")
                .defineInRange("perDay", 1, 0, 64);
        SALVAGE_DISTANCE_MIN = BUILDER
                .comment("Nearest the Salvage Node is placed from where the mission is taken")
                .defineInRange("distanceMin", 400, 64, 20000);
        SALVAGE_DISTANCE_MAX = BUILDER
                .comment("Farthest the Salvage Node is placed")
                .defineInRange("distanceMax", 900, 64, 20000);
        // Measured from the Node, not the take point; with defaults the whole trip is 400–900
        // blocks out plus 400–800 blocks back, 800 to 1700 in total.
        SALVAGE_RETURN_DISTANCE_MIN = BUILDER
                .comment("Nearest the Drop Box is placed from the Node")
                .defineInRange("returnDistanceMin", 400, 64, 20000);
        SALVAGE_RETURN_DISTANCE_MAX = BUILDER
                .comment("Farthest the Drop Box is placed from the Node")
                .defineInRange("returnDistanceMax", 800, 64, 20000);
        SALVAGE_EXPIRY_DAYS = BUILDER
                .comment("In-game days from take until the mission expires")
                .defineInRange("expiryDays", 2, 1, 100);
        SALVAGE_MAX_AMBUSH_HORDES = BUILDER
                .comment("Ambush hordes per mission, after which rolls are quiet")
                .defineInRange("maxAmbushHordes", 3, 0, 64);
        SALVAGE_MAX_AMBUSH_MARKS = BUILDER
                .comment("One-off ambush marks per mission")
                .defineInRange("maxAmbushMarks", 2, 0, 64);
        // Any hit, release or step away restarts the count from zero, so 15 seconds must pass in
        // one unbroken hold.
        NODE_SALVAGE_SECONDS = BUILDER
                .comment("Seconds of unbroken right-click hold on the Node to free the Tech Core; any hit, letting go or stepping away restarts it")
                .defineInRange("nodeSalvageSeconds", 15, 1, 600);
        // Pulsed once per Node stage at level 3, one above the worn payload's default pulse level
        // of 2.
        NODE_STAGE_NOISE_LEVEL = BUILDER
                .comment("Outbreak noise level pulsed on each Node stage")
                .defineInRange("nodeStageNoiseLevel", 3, 0, 10);
        // This is fight 1, which starts on the first hold, per the section description; it
        // defaults to 18 against 32 for fight 2 at the Drop Box.
        NODE_HORDE_SIZE = BUILDER
                .comment("Base horde size when the Node is first hit")
                .defineInRange("nodeHordeSize", 18, 1, 100);
        // At 32, the Salvage uplink horde is the largest uplink default, larger than Courier's 24
        // and Intel's 24.
        SALVAGE_UPLINK_HORDE_SIZE = BUILDER
                .comment("Base horde size at the Drop Box")
                .defineInRange("uplinkHordeSize", 32, 1, 100);
        // Like the Courier tier, this is any string; it defaults to legendary, one step above
        // Courier's elite.
        UPLINK_MARK_TIER_SALVAGE = BUILDER
                .comment("Tier of the one-off mark at the uplink: normal, elite, legendary or none")
                .define("uplinkMarkTier", "legendary");
        // The uplink runs 120 seconds, 30 longer than Courier's, under the same 32-block rule.
        SALVAGE_UPLINK_SECONDS = BUILDER
                .comment("Uplink timer; runs only with the carrier alive within 32 blocks")
                .defineInRange("uplinkSeconds", 120, 5, 3600);
        // At 450 credits, this is the highest per-type reward default, more than twice Courier's
        // 200.
        REWARD_CREDITS_SALVAGE = BUILDER
                .comment("Kaos Credits paid to the owner and each helper in range on completion")
                .defineInRange("rewardCredits", 450, 0, 100000);
        BUILDER.pop();
    }

    // -------------------------------------------------------------------- Intel

    public static final ForgeConfigSpec.BooleanValue INTEL_ENABLED;
    public static final ForgeConfigSpec.IntValue INTEL_PER_DAY;
    public static final ForgeConfigSpec.IntValue INTEL_DISTANCE_MIN;
    public static final ForgeConfigSpec.IntValue INTEL_DISTANCE_MAX;
    public static final ForgeConfigSpec.IntValue INTEL_EXPIRY_DAYS;
    public static final ForgeConfigSpec.IntValue INTEL_MAX_AMBUSH_HORDES;
    public static final ForgeConfigSpec.IntValue INTEL_UPLINK_SECONDS;
    public static final ForgeConfigSpec.IntValue INTEL_UPLINK_HORDE_SIZE;
    public static final ForgeConfigSpec.IntValue INTEL_PURSUER_ARRIVE_SECONDS;
    public static final ForgeConfigSpec.IntValue REWARD_CREDITS_INTEL;
    public static final ForgeConfigSpec.IntValue INTEL_PURSUER_START_MIN;
    public static final ForgeConfigSpec.IntValue INTEL_PURSUER_START_MAX;
    public static final ForgeConfigSpec.DoubleValue INTEL_PURSUER_SPEED;
    public static final ForgeConfigSpec.IntValue INTEL_SLEEP_CLOSE_IN;
    public static final ForgeConfigSpec.IntValue INTEL_PURSUER_BONUS_ELITE;
    public static final ForgeConfigSpec.IntValue INTEL_PURSUER_BONUS_LEGENDARY;
    public static final ForgeConfigSpec.IntValue INTEL_PURSUER_RESPAWN_SECONDS;
    static {
        // Intel has no maxAmbushMarks entry, since the pursuer takes that role.
        BUILDER.comment("Dead Man's Intel: a Cipher Drive in the pocket, a Drop Box, and a named mark hunting the carrier")
                .push("intel");
        INTEL_ENABLED = BUILDER
                .comment("Can appear on the daily board")
                .define("enabled", true);
        INTEL_PER_DAY = BUILDER
                .comment("Missions each player may take per in-game day")
                .defineInRange("perDay", 1, 0, 64);
        INTEL_DISTANCE_MIN = BUILDER
                .comment("Nearest the Drop Box is placed from where the mission is taken")
                .defineInRange("distanceMin", 500, 64, 20000);
        INTEL_DISTANCE_MAX = BUILDER
                .comment("Farthest the Drop Box is placed")
                .defineInRange("distanceMax", 900, 64, 20000);
        // The default of one in-game day is about 20 real minutes; when it runs out the pursuer
        // withdraws and, per the description, there is no payback.
        INTEL_EXPIRY_DAYS = BUILDER
                .comment("In-game days from take until the drive burns out (the pursuer withdraws; no payback)")
                .defineInRange("expiryDays", 1, 1, 100);
        // Intel allows 2 hordes, one fewer than Courier, Salvage and Relay allow.
        INTEL_MAX_AMBUSH_HORDES = BUILDER
                .comment("Ambush hordes per mission (ambush marks are off: the pursuer is the mark)")
                .defineInRange("maxAmbushHordes", 2, 0, 64);
        INTEL_UPLINK_SECONDS = BUILDER
                .comment("Uplink timer at the Drop Box (the drop): a horde wave when it starts, the pursuer on you for the finale")
                .defineInRange("uplinkSeconds", 120, 5, 3600);
        // Unlike the other uplink horde sizes, whose minimum is 1, this range starts at 0, so the
        // wave can be switched off.
        INTEL_UPLINK_HORDE_SIZE = BUILDER
                .comment("Base horde size spawned the moment the drive goes into the box; 0 = no wave")
                .defineInRange("uplinkHordeSize", 24, 0, 100);
        // Worked example: with a 120-second uplink and 25 here, the pursuer is forced onto the
        // carrier 95 seconds in; 0 never forces it.
        INTEL_PURSUER_ARRIVE_SECONDS = BUILDER
                .comment("With this many seconds left on the uplink the pursuer is put on you (a downed one comes back for it); 0 = never forced")
                .defineInRange("pursuerArriveSeconds", 25, 0, 3600);
        REWARD_CREDITS_INTEL = BUILDER
                .comment("Kaos Credits paid to the owner and each helper in range on delivery")
                .defineInRange("rewardCredits", 300, 0, 100000);
        // Start distance and speed together set the chase: 250 to 350 blocks at 3.0 blocks per
        // second closes on a carrier standing still in about 83 to 117 seconds.
        INTEL_PURSUER_START_MIN = BUILDER
                .comment("Nearest the pursuer's ghost starts behind the carrier")
                .defineInRange("pursuerStartMin", 250, 32, 5000);
        // Bounded 32–5000, the same range as the minimum; the default leaves a 100-block spread
        // for the start position.
        INTEL_PURSUER_START_MAX = BUILDER
                .comment("Farthest the pursuer's ghost starts")
                .defineInRange("pursuerStartMax", 350, 32, 5000);
        // A walking carrier at 4.3 blocks per second gains 1.3 per second on the default ghost;
        // set above 4.3, the ghost out-walks a walking carrier.
        INTEL_PURSUER_SPEED = BUILDER
                .comment("Pursuer ghost speed in blocks per second (walking is 4.3; Hunter payback is 1.5)")
                .defineInRange("pursuerBlocksPerSecond", 3.0, 0.1, 20.0);
        // Three nights slept at the default close 450 blocks, more than the farthest default start
        // of 350.
        INTEL_SLEEP_CLOSE_IN = BUILDER
                .comment("Blocks the ghost closes each time the carrier sleeps through a night")
                .defineInRange("sleepCloseIn", 150, 0, 5000);
        // Paid to the owner once, per the description; a Legendary pursuer is worth 100 more.
        INTEL_PURSUER_BONUS_ELITE = BUILDER
                .comment("Credits to the owner for killing an Elite pursuer (once)")
                .defineInRange("pursuerBonusElite", 150, 0, 100000);
        // At 250, a Legendary kill is close to the Intel delivery reward of 300.
        INTEL_PURSUER_BONUS_LEGENDARY = BUILDER
                .comment("Credits to the owner for killing a Legendary pursuer (once)")
                .defineInRange("pursuerBonusLegendary", 250, 0, 100000);
        // At the default, a downed pursuer is out for 300 seconds (5 minutes) before it returns,
        // far behind the carrier; 0 keeps it down.
        INTEL_PURSUER_RESPAWN_SECONDS = BUILDER
                .comment("Seconds a downed pursuer is out before it comes back, far behind the carrier and closing; 0 = it stays down")
                .defineInRange("pursuerRespawnSeconds", 300, 0, 86400);
        BUILDER.pop();
    }

    // -------------------------------------------------------------------- Relay

    public static final ForgeConfigSpec.BooleanValue RELAY_ENABLED;
    public static final ForgeConfigSpec.IntValue RELAY_PER_DAY;
    public static final ForgeConfigSpec.IntValue RELAY_DISTANCE_MIN;
    public static final ForgeConfigSpec.IntValue RELAY_DISTANCE_MAX;
    public static final ForgeConfigSpec.IntValue RELAY_EXPIRY_DAYS;
    public static final ForgeConfigSpec.IntValue RELAY_MAX_AMBUSH_HORDES;
    public static final ForgeConfigSpec.IntValue RELAY_MAX_AMBUSH_MARKS;
    public static final ForgeConfigSpec.IntValue RELAY_DEPLOY_RANGE;
    public static final ForgeConfigSpec.IntValue RELAY_DIG_IN_SECONDS;
    public static final ForgeConfigSpec.IntValue RELAY_WAVE1_SECONDS;
    public static final ForgeConfigSpec.IntValue RELAY_WAVE2_SECONDS;
    public static final ForgeConfigSpec.IntValue RELAY_WAVE3_SECONDS;
    public static final ForgeConfigSpec.IntValue RELAY_PROBE_PACK_SIZE;
    public static final ForgeConfigSpec.IntValue RELAY_SIEGE_SIZE;
    public static final ForgeConfigSpec.DoubleValue RELAY_NIGHT_SIEGE_BONUS;
    public static final ForgeConfigSpec.ConfigValue<String> RELAY_MARK_TIER;
    public static final ForgeConfigSpec.IntValue RELAY_INTEGRITY_PER_IRON;
    public static final ForgeConfigSpec.IntValue RELAY_INTEGRITY_PER_BRACE;
    public static final ForgeConfigSpec.IntValue RELAY_NIGHT_PULSE_LEVEL;
    public static final ForgeConfigSpec.IntValue RELAY_NIGHT_PULSE_SECONDS;
    public static final ForgeConfigSpec.IntValue RELAY_DOME_EXCLUSION;
    public static final ForgeConfigSpec.IntValue RELAY_MAX_PER_PLAYER;
    public static final ForgeConfigSpec.IntValue REWARD_CREDITS_RELAY;
    public static final ForgeConfigSpec.IntValue RELAY_NIGHT_BONUS;
    public static final ForgeConfigSpec.IntValue RELAY_CAPPED_BONUS;
    static {
        // Relay has four phases, a dig-in and three waves, each with its own timer below.
        BUILDER.comment("Hold the Relay: carry a Relay Mast Kit to a city edge, dig in, hold three waves; a Federation Relay stays")
                .push("relay");
        RELAY_ENABLED = BUILDER
                .comment("Can appear on the daily board")
                .define("enabled", true);
        RELAY_PER_DAY = BUILDER
                .comment("Missions each player may take per in-game day")
                .defineInRange("perDay", 1, 0, 64);
        RELAY_DISTANCE_MIN = BUILDER
                .comment("Nearest the site is placed from where the mission is taken")
                .defineInRange("distanceMin", 300, 64, 20000);
        RELAY_DISTANCE_MAX = BUILDER
                .comment("Farthest the site is placed")
                .defineInRange("distanceMax", 600, 64, 20000);
        RELAY_EXPIRY_DAYS = BUILDER
                .comment("In-game days from take until the mission expires")
                .defineInRange("expiryDays", 2, 1, 100);
        RELAY_MAX_AMBUSH_HORDES = BUILDER
                .comment("Ambush hordes on the way out")
                .defineInRange("maxAmbushHordes", 3, 0, 64);
        RELAY_MAX_AMBUSH_MARKS = BUILDER
                .comment("Ambush marks on the way out")
                .defineInRange("maxAmbushMarks", 2, 0, 64);
        // Only horizontal distance counts, so height differences do not count against the 8
        // blocks.
        RELAY_DEPLOY_RANGE = BUILDER
                .comment("Horizontal blocks from the site marker within which the mast can be deployed")
                .defineInRange("deployRange", 8, 2, 64);
        // Worked timeline with defaults: 300 s dig-in + 90 + 150 + 90 s of waves gives 630 s, a
        // 10.5-minute hold; 0 skips the calm.
        RELAY_DIG_IN_SECONDS = BUILDER
                .comment("Calm before the first wave (the Director is forced to RELAX)")
                .defineInRange("digInSeconds", 300, 0, 3600);
        // Each wave lasts at least 10 seconds; the description pairs each wave with a Director
        // phase.
        RELAY_WAVE1_SECONDS = BUILDER
                .comment("Wave 1 (probe, BUILD_UP)")
                .defineInRange("wave1Seconds", 90, 10, 3600);
        RELAY_WAVE2_SECONDS = BUILDER
                .comment("Wave 2 (siege, SUSTAIN)")
                .defineInRange("wave2Seconds", 150, 10, 3600);
        RELAY_WAVE3_SECONDS = BUILDER
                .comment("Wave 3 (break, FADE)")
                .defineInRange("wave3Seconds", 90, 10, 3600);
        // Three packs 30 s apart span 60 s, which fits inside the default 90-second wave 1; at the
        // default size that is 18 mobs.
        RELAY_PROBE_PACK_SIZE = BUILDER
                .comment("Wave 1: three packs of this size, 30 s apart")
                .defineInRange("probePackSize", 6, 1, 64);
        RELAY_SIEGE_SIZE = BUILDER
                .comment("Wave 2: base horde size handed to the Director")
                .defineInRange("siegeSize", 28, 1, 100);
        // Worked example: 28 × (1 + 0.25) = 35 base siege for a night hold; at the 4.0 maximum it
        // becomes 28 × 5 = 140, before the Director's multipliers.
        RELAY_NIGHT_SIEGE_BONUS = BUILDER
                .comment("Wave 2 horde bonus for a night hold (0.25 = +25%)")
                .defineInRange("nightSiegeBonus", 0.25, 0.0, 4.0);
        // This is another free string, as with the uplink tiers; it defaults to elite.
        RELAY_MARK_TIER = BUILDER
                .comment("Wave 3: the mission mark's tier (normal, elite, legendary or none)")
                .define("markTier", "elite");
        // At the default and one ingot a second, a mast regains 10 integrity per second; a brace
        // is worth 2.5 ingots at the defaults.
        RELAY_INTEGRITY_PER_IRON = BUILDER
                .comment("Integrity restored per iron ingot (once a second)")
                .defineInRange("integrityPerIron", 10, 1, 100);
        RELAY_INTEGRITY_PER_BRACE = BUILDER
                .comment("Integrity restored per Relay Mast Brace")
                .defineInRange("integrityPerBrace", 25, 1, 100);
        // The lamp is louder than a worn payload, level 4 against 2, and it pulses only during a
        // night hold.
        RELAY_NIGHT_PULSE_LEVEL = BUILDER
                .comment("Night hold: Outbreak noise level of the mast lamp")
                .defineInRange("nightPulseLevel", 4, 0, 10);
        // A 90-second wave 3 at night sees four or five lamp pulses at the default 20-second
        // spacing.
        RELAY_NIGHT_PULSE_SECONDS = BUILDER
                .comment("Night hold: seconds between lamp pulses")
                .defineInRange("nightPulseSeconds", 20, 1, 3600);
        // One distance serves both rules, for sites and for Perimeter Beacons; 0 removes the
        // exclusion.
        RELAY_DOME_EXCLUSION = BUILDER
                .comment("No site within, and no Perimeter Beacon placed within, this many blocks of the mast")
                .defineInRange("domeExclusion", 64, 0, 512);
        // Worked example with defaults: a fourth successful hold by an owner who already has 3
        // relays pays 400 credits plus cappedBonus of 100.
        RELAY_MAX_PER_PLAYER = BUILDER
                .comment("Federation Relays one player may own; a hold past the cap pays cappedBonus instead")
                .defineInRange("maxPerPlayer", 3, 0, 64);
        REWARD_CREDITS_RELAY = BUILDER
                .comment("Kaos Credits paid to the owner and each helper in range on a successful hold")
                .defineInRange("rewardCredits", 400, 0, 100000);
        // A night hold by the owner pays 400 + 100 = 500; helpers receive only rewardCredits.
        RELAY_NIGHT_BONUS = BUILDER
                .comment("Extra credits to the owner for a night hold")
                .defineInRange("nightBonus", 100, 0, 100000);
        RELAY_CAPPED_BONUS = BUILDER
                .comment("Extra credits to the owner when they already own maxPerPlayer relays")
                .defineInRange("cappedBonus", 100, 0, 100000);
        // The last pop before build; any section added later needs its own matching push and pop
        // ahead of SPEC.
        BUILDER.pop();
    }

    // ------------------------------------------------------------------ Survivor

    public static final ForgeConfigSpec.BooleanValue SURVIVOR_ENABLED;
    public static final ForgeConfigSpec.IntValue SURVIVOR_PER_DAY;
    public static final ForgeConfigSpec.IntValue SURVIVOR_DISTANCE_MIN;
    public static final ForgeConfigSpec.IntValue SURVIVOR_DISTANCE_MAX;
    public static final ForgeConfigSpec.IntValue SURVIVOR_EXPIRY_DAYS;
    public static final ForgeConfigSpec.IntValue SURVIVOR_MAX_AMBUSH_HORDES;
    public static final ForgeConfigSpec.IntValue SURVIVOR_TURN_MINUTES;
    public static final ForgeConfigSpec.IntValue SURVIVOR_PENICILLIN_MINUTES;
    public static final ForgeConfigSpec.IntValue SURVIVOR_HEALTH;
    public static final ForgeConfigSpec.IntValue REWARD_CREDITS_SURVIVOR;
    public static final ForgeConfigSpec.IntValue SURVIVOR_CURED_BONUS;
    public static final ForgeConfigSpec.IntValue SURVIVOR_SAFEHOUSE_RADIUS;
    static {
        // Survivor has no maxAmbushMarks or uplink entries, and its clock is measured in real
        // minutes, not in-game days.
        BUILDER.comment("Last Survivor: escort a bitten civilian to a Bounty Board, Federation Relay or Field Uplink before they turn")
                .push("survivor");
        SURVIVOR_ENABLED = BUILDER
                .comment("Can appear on the daily board")
                .define("enabled", true);
        SURVIVOR_PER_DAY = BUILDER
                .comment("Missions each player may take per in-game day")
                .defineInRange("perDay", 1, 0, 64);
        SURVIVOR_DISTANCE_MIN = BUILDER
                .comment("Nearest the survivor is placed from where the mission is taken")
                .defineInRange("distanceMin", 300, 64, 20000);
        SURVIVOR_DISTANCE_MAX = BUILDER
                .comment("Farthest the survivor is placed")
                .defineInRange("distanceMax", 600, 64, 20000);
        SURVIVOR_EXPIRY_DAYS = BUILDER
                .comment("In-game days from take until the mission expires (the infection clock usually ends it first)")
                .defineInRange("expiryDays", 1, 1, 100);
        // Ambush rolls stop once the escort begins, because no payload is carried.
        SURVIVOR_MAX_AMBUSH_HORDES = BUILDER
                .comment("Ambush hordes on the way (none roll during the escort itself — no payload is carried)")
                .defineInRange("maxAmbushHordes", 2, 0, 64);
        // Measured in real minutes from recruitment: 20 by default, or 25 with one dose of
        // Penicillin at the default of 5.
        SURVIVOR_TURN_MINUTES = BUILDER
                .comment("Real minutes from recruiting the survivor until they turn")
                .defineInRange("turnMinutes", 20, 1, 600);
        // Applies once per survivor, so repeat doses add nothing; 0 makes Penicillin add no time.
        SURVIVOR_PENICILLIN_MINUTES = BUILDER
                .comment("Minutes Penicillin adds, once per survivor")
                .defineInRange("penicillinMinutes", 5, 0, 120);
        // Minecraft health points count half-hearts, so 20 equals ten hearts.
        SURVIVOR_HEALTH = BUILDER
                .comment("The survivor's health")
                .defineInRange("health", 20, 1, 200);
        REWARD_CREDITS_SURVIVOR = BUILDER
                .comment("Kaos Credits paid to the owner and each helper in range on delivery")
                .defineInRange("rewardCredits", 350, 0, 100000);
        // A cured survivor delivered pays the owner 350 + 75 = 425.
        SURVIVOR_CURED_BONUS = BUILDER
                .comment("Extra credits to the owner when the survivor was cured with a Vaccine Injector")
                .defineInRange("curedBonus", 75, 0, 100000);
        // This searches for an unvisited Lost City within 512 blocks by default, bounded 64–4096.
        SURVIVOR_SAFEHOUSE_RADIUS = BUILDER
                .comment("Safehouse Tip: blocks searched for an unvisited Lost City")
                .defineInRange("safehouseRadius", 512, 64, 4096);
        BUILDER.pop();
    }

    /**
     * Built after every define and pop; an entry defined after this line would not be part of
     * SPEC, and REGISTERED_SPEC below reads this field, so the two lines must stay in this order.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /** SPEC wrapped so that MissionsConfigMigration::migrate is applied to it. */
    public static final MigratingConfigSpec REGISTERED_SPEC = new MigratingConfigSpec(SPEC, MissionsConfigMigration::migrate);

    /**
     * All members are static, so the private constructor leaves no reason to create an instance.
     */
    private MissionsConfig() {
    }
}
