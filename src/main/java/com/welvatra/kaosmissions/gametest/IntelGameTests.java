/*
 * Game tests that run intel missions end to end on fake players, calling mission, pursuit, credits
 * and reputation code directly and asserting on the results. Each test calls fresh to wipe mission
 * saved data and install a player resolver that checks FAKES first. It then calls fake to build a
 * stripped player with zero balance and zeroed reputation tracks. A test takes a mission, steers
 * the pursuit through Pursuits, PursuitBridge and MissionTicker, and checks the MissionRecord, the
 * board card and the player's balance. Mission and board data are server-wide, so several tests
 * abandon the mission and end paybacks in a finally block to keep them out of later tests.
 */
package com.welvatra.kaosmissions.gametest;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.api.FlightLocks;
import com.welvatra.augmentprotocol.api.RecallLocks;
import com.welvatra.credits.api.CreditsApi;
import com.welvatra.credits.api.ReputationApi;
import com.welvatra.credits.broker.BrokerCatalogLoader;
import com.welvatra.kaoshunter.api.Pursuits;
import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.BoardSavedData;
import com.welvatra.kaoshunter.board.CardStatus;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.board.HunterCapabilities;
import com.welvatra.kaoshunter.board.HunterPlayerData;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.payback.PaybackService;
import com.welvatra.kaosmissions.block.DropBoxBlock;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.intel.PursuitBridge;
import com.welvatra.kaosmissions.item.MissionPayloadItem;
import com.welvatra.kaosmissions.item.SignalJammerItem;
import com.welvatra.kaosmissions.mission.BlockRemovals;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionSavedData;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionState;
import com.welvatra.kaosmissions.mission.MissionTicker;
import com.welvatra.kaosmissions.mission.MissionType;
import com.welvatra.kaosmissions.mission.PayloadHandler;
import com.welvatra.kaosmissions.mission.RewardHandler;
import com.welvatra.kaosmissions.mission.definition.MissionDefinition;
import com.welvatra.kaosmissions.network.MissionSyncPacket;
import com.welvatra.kaosmissions.network.ModNetworking;
import com.welvatra.kaosmissions.registry.ModItems;
import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for intel missions: the pursuit from take to delivery, the
 * hand-off, the finale, the end paths and the signal jammer.
 */
@GameTestHolder("fok_kaos_missions")
@PrefixGameTestTemplate(false)
public final class IntelGameTests {

    /**
     * Structure template used by every test. Because of PrefixGameTestTemplate(false), the name is
     * not prefixed with the class name.
     */
    private static final String TEMPLATE = "empty";

    /**
     * Fake players keyed by UUID, read by the resolvers installed in fresh. The map is static and
     * never cleared, and fake overwrites the entry for a reused name. Removing an entry makes that
     * player resolve through the real player list, so it looks offline, as downedPursuerComesBack
     * relies on.
     */
    private static final Map<UUID, ServerPlayer> FAKES = new HashMap<>();

    /**
     * Static test holder only; never instantiated.
     */
    private IntelGameTests() {
    }

    /**
     * Must run first in every test. It clears saved mission data left by earlier tests and points
     * both services at the same resolver, so a fake player counts as online for missions and
     * contracts alike.
     */
    private static MissionSavedData fresh(GameTestHelper helper) {
        MissionSavedData data = MissionSavedData.get(helper.getLevel().getServer());
        data.reset();
        // A lookup checks FAKES first and only then the server's player list, where fake players
        // are not listed.
        MissionService.playerResolver =
                (server, uuid) -> FAKES.containsKey(uuid) ? FAKES.get(uuid) : server.getPlayerList().getPlayer(uuid);
        ContractService.playerResolver = MissionService.playerResolver;
        return data;
    }

    /**
     * Builds a test player in a known empty state. The UUID is derived from the name, so each call
     * with the same name yields the same UUID. FakePlayerFactory returns the cached player for
     * that profile, so everything below resets state that an earlier test may have left on it.
     */
    private static ServerPlayer fake(GameTestHelper helper, String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("fok_missions_intel_" + name).getBytes());
        ServerPlayer player = FakePlayerFactory.get(helper.getLevel(), new GameProfile(uuid, "[" + name + "]"));
        // Block-centre position one block above the structure origin, converted to world
        // coordinates.
        Vec3 at = helper.absoluteVec(new Vec3(0.5, 1.0, 0.5));
        player.moveTo(at.x, at.y, at.z);
        player.getInventory().clearContent();
        // Bare armour is the baseline for the pursuer tier: with no netherite pieces, intel draws
        // an elite, as takeStartsAPursuit and netheriteBringsALegendary expect.
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            player.setItemSlot(slot, ItemStack.EMPTY);
        }
        PlayerAugmentationSystem.getAugmentation(player)
                .ifPresent(a -> a.getSlotContainer()
                        .setStackInSlot(8, ItemStack.EMPTY));
        // Zero credits and zeroed reputation tracks let tests assert exact sums. For example,
        // after a kill the balance must equal the bonus alone, and after delivery it must equal
        // bonus + reward + first-mission bonus.
        CreditsApi.setBalance(player, 0L);
        for (ResourceLocation track : List.of(MissionService.MISSIONS_COMPLETED, MissionService.INTEL_DELIVERED,
                MissionService.PURSUERS_KILLED, MissionService.MISSIONS_FAILED)) {
            ReputationApi.set(player, track, 0);
        }
        // Loads a freshly constructed HunterPlayerData into the capability, replacing whatever
        // hunter state the cached player held.
        HunterCapabilities.get(player).ifPresent(d -> d.load(new HunterPlayerData().save()));
        // Registered before returning so the resolvers installed by fresh find this player.
        FAKES.put(uuid, player);
        TestBoards.full(player);
        return player;
    }

    /** The inventory slot holding this mission's payload, or -1. */
    private static int payloadSlot(ServerPlayer player, MissionRecord record) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (MissionPayloadItem.isPayloadFor(player.getInventory().getItem(i), record)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Taking intel puts the cipher drive in the pocket, places the box in its
     * band, jams recall but not flight, and starts an elite ghost pursuit on
     * the far side from the box.
     */
    @GameTest(template = TEMPLATE, timeoutTicks = 400)
    public static void takeStartsAPursuit(GameTestHelper helper) {
        fresh(helper);
        ServerPlayer player = fake(helper, "courier");
        MinecraftServer server = helper.getLevel().getServer();
        // Guards the take below: the fresh board must offer intel for this player.
        helper.assertTrue(MissionService.isOffered(player, MissionType.INTEL), "intel on the board");

        helper.assertTrue(MissionService.take(player, MissionType.INTEL, player.blockPosition())
                == MissionService.TakeResult.OK, "take");
        MissionRecord record = MissionService.owned(player);

        try {
            int slot = payloadSlot(player, record);
            helper.assertTrue(slot >= 0 && player.getInventory().getItem(slot)
                    .is(ModItems.CIPHER_DRIVE.get()), "cipher drive in the pocket");

            // Straight-line distance from the courier to the box, as the square root of distSqr. A
            // tolerance of 2 blocks applies on each side of the configured band. For example, a
            // 200..400 band accepts any value from 198 to 402.
            double box = Math.sqrt(player.blockPosition().distSqr(record.boxPos()));
            helper.assertTrue(box >= MissionsConfig.INTEL_DISTANCE_MIN.get() - 2
                    && box <= MissionsConfig.INTEL_DISTANCE_MAX.get() + 2, "box in band: " + box);

            // Flight stays free; recall is jammed.
            helper.assertTrue(!FlightLocks.isLocked(player) && RecallLocks.isLocked(player),
                    "flight free, recall jammed");

            // A ghost pursuit is running with a named pursuer.
            Optional<Pursuits.State> state = Pursuits.state(server, record.id());
            // isPresent is checked first, so state.get() is only reached when a state exists. An
            // empty pursuer mark also fails.
            helper.assertTrue(state.isPresent() && state.get().status() == CardStatus.PURSUIT
                    && !record.pursuerMark().isEmpty(), "pursuit started: " + state);
            // Without netherite the fake draws an elite.
            helper.assertTrue(MarkRoster.get(record.pursuerMark())
                    .map(d -> d.tier() == MarkTier.ELITE).orElse(false), "elite pursuer below netherite");
            // Distance between the ghost and the courier at the start, checked against the
            // configured start band with the same 2-block slack.
            double start = state.get().distance();
            helper.assertTrue(start >= MissionsConfig.INTEL_PURSUER_START_MIN.get() - 2
                    && start <= MissionsConfig.INTEL_PURSUER_START_MAX.get() + 2, "ghost start " + start);

            // The ghost starts behind the courier, on the side away from the box.
            BoardCard card = ContractService.board(server).pursuit(record.id()).orElseThrow();
            // Both vectors run from the courier, one to the box centre and one to the ghost's
            // board position.
            Vec3 toBox = Vec3.atCenterOf(record.boxPos()).subtract(player.position());
            Vec3 toGhost = Vec3.atCenterOf(card.markPos()).subtract(player.position());
            // A horizontal dot product below zero means the two directions are more than 90
            // degrees apart. For example, box at (100, 0) and ghost at (-50, 10) give 100·-50 +
            // 0·10 = -5000, which passes; y is ignored.
            helper.assertTrue(toBox.x * toGhost.x + toBox.z * toGhost.z < 0,
                    "ghost starts on the far side from the box");

            helper.assertTrue(card.speed() == MissionsConfig.INTEL_PURSUER_SPEED.get(),
                    "card speed from config");
        } finally {
            // Runs even when an assertion throws. Abandoning an intel mission leaves a payback
            // (see endPaths), so the payback is ended right after to free the player for later
            // tests.
            MissionService.abandon(player);
            PaybackService.endForPlayer(server, player.getUUID());
        }
        // Reached only when every assertion above has passed.
        helper.succeed();
    }

    /** Two pieces of netherite armour bring a legendary pursuer; one piece does not. */
    @GameTest(template = TEMPLATE)
    public static void netheriteBringsALegendary(GameTestHelper helper) {
        // No mission is taken here. tierFor is called directly with the intel pursuit spec, and
        // orElseThrow fails the test if intel has no pursuit definition.
        fresh(helper);
        ServerPlayer player = fake(helper, "netherite");
        MissionDefinition.PursuitSpec spec = MissionType.INTEL.definition().pursuit().orElseThrow();
        helper.assertTrue(PursuitBridge.tierFor(player, spec) == MarkTier.ELITE, "bare → elite");

        // Each step adds one netherite piece to the armour that fake cleared: zero and one piece
        // stay elite, two pieces give legendary.
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.NETHERITE_CHESTPLATE));
        helper.assertTrue(PursuitBridge.tierFor(player, spec) == MarkTier.ELITE, "one piece → elite");

        player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.NETHERITE_LEGGINGS));
        helper.assertTrue(PursuitBridge.tierFor(player, spec) == MarkTier.LEGENDARY,
                "two pieces → legendary");
        helper.succeed();
    }

    /**
     * Pursuit bands follow the distance, a slept night closes the ghost, and
     * handing the drive to a partner moves the pursuit to the new carrier.
     */
    @GameTest(template = TEMPLATE, timeoutTicks = 400)
    public static void handOffBandsAndSleep(GameTestHelper helper) {
        fresh(helper);
        ServerPlayer player = fake(helper, "sleeper");
        ServerPlayer other = fake(helper, "partner");
        MinecraftServer server = helper.getLevel().getServer();
        MissionService.take(player, MissionType.INTEL, player.blockPosition());
        MissionRecord record = MissionService.owned(player);
        // Called before the pursuit is checked, as in the other tests that reach the box or the
        // ticker.
        BlockRemovals.placeNow(helper.getLevel(), record);

        try {
            BoardCard card = ContractService.board(server).pursuit(record.id()).orElseThrow();
            // Moves the ghost's board position 300 blocks east. That is above the 250 that maps to
            // "far" in the direct band checks further down.
            card.setMarkPos(player.blockPosition().east(300)); // far band

            // The band on the record is updated during a sweep. Without this call, pursuitBand
            // would still hold the value from the take.
            MissionTicker.sweep(server);
            helper.assertTrue("far".equals(record.pursuitBand()), "far band, got " + record.pursuitBand());

            // The sync packet carries the pursuer and the band.
            MissionSyncPacket sync = ModNetworking.build(player);
            helper.assertTrue(!sync.pursuer().isEmpty() && "far".equals(sync.pursuitBand()),
                    "sync carries pursuer and band: " + sync);

            // A slept night closes the ghost in.
            helper.assertTrue(PursuitBridge.nightSlept(player), "a slept night moves the ghost");
            double after = Pursuits.state(server, record.id()).orElseThrow().distance();
            helper.assertTrue(Math.abs(after - (300.0 - MissionsConfig.INTEL_SLEEP_CLOSE_IN.get())) < 3.0,
                    "closed by sleepCloseIn: " + after);

            // A second sweep is needed because the record's band does not change until the ticker
            // recomputes it.
            MissionTicker.sweep(server); // closer now → closing band
            helper.assertTrue("closing".equals(record.pursuitBand()), "closing band, got " + record.pursuitBand());

            // Someone else's night closes nothing.
            helper.assertTrue(!PursuitBridge.nightSlept(other), "someone not carrying the drive changes nothing");

            // Bands around the materialise range.
            double materialise = HunterConfig.MATERIALISE_RANGE.get();
            // Direct band checks on hand-built states (status, mark "x", null, live flag,
            // distance, null). At 250 the result is "far", just above materialise it is "closing",
            // and just below it is "near".
            helper.assertTrue(PursuitBridge.band(new Pursuits.State(CardStatus.PURSUIT, "x", null, false, 250.0, null))
                    .equals("far"), "far");
            helper.assertTrue(PursuitBridge.band(new Pursuits.State(CardStatus.PURSUIT, "x", null, false,
                            materialise + 1.0, null)).equals("closing"), "closing");
            helper.assertTrue(PursuitBridge.band(new Pursuits.State(CardStatus.PURSUIT, "x", null, false,
                            materialise - 1.0, null)).equals("near"), "near");
            // The live flag wins over distance: a live mark 5 blocks away is "on_you", not "near".
            helper.assertTrue(PursuitBridge.band(new Pursuits.State(CardStatus.PURSUIT, "x", null, true, 5.0, null))
                    .equals("on_you"), "on you");
            // A negative distance is read as unknown and gives an empty band.
            helper.assertTrue(PursuitBridge.band(new Pursuits.State(CardStatus.PURSUIT, "x", null, false, -1.0, null))
                    .isEmpty(), "unknown");

            // The hand-off: the drive moves and the pursuit follows.
            helper.assertTrue(MissionService.join(player, other, false) == MissionService.JoinResult.OK,
                    "partner joins");
            // Moves the drive by putting a copy in the partner's inventory and emptying the
            // original slot, so only the partner holds it.
            int slot = payloadSlot(player, record);
            other.getInventory().add(player.getInventory().getItem(slot).copy());
            player.getInventory().setItem(slot, ItemStack.EMPTY);

            // The partner's inventory is swept first, then the mission ticker runs. The assertion
            // expects both the record's carrier and the card's payback target to be the partner.
            PayloadHandler.sweepPlayer(server, other, helper.getLevel().getGameTime());
            MissionTicker.sweep(server);

            helper.assertTrue(other.getUUID().equals(record.carrier())
                    && other.getUUID().equals(card.paybackTarget()), "pursuit follows the new carrier");
        } finally {
            // Paybacks are ended for both players because either could be the payback target after
            // the hand-off.
            MissionService.abandon(player);
            PaybackService.endForPlayer(server, other.getUUID());
            PaybackService.endForPlayer(server, player.getUUID());
        }
        helper.succeed();
    }

    /**
     * Killing the pursuer pays a bonus once and does not void the mission;
     * delivery then pays the reward on top.
     */
    @GameTest(template = TEMPLATE, timeoutTicks = 400)
    public static void killBonusOnceAndDelivery(GameTestHelper helper) {
        fresh(helper);
        ServerPlayer player = fake(helper, "killer");
        MinecraftServer server = helper.getLevel().getServer();
        MissionService.take(player, MissionType.INTEL, player.blockPosition());
        MissionRecord record = MissionService.owned(player);
        BlockRemovals.placeNow(helper.getLevel(), record);

        // The pursuit is ended as KILLED before onKilled runs. The second onKilled call must
        // return false, so the bonus is paid once.
        Pursuits.end(server, record.id(), Pursuits.Outcome.KILLED);
        helper.assertTrue(PursuitBridge.onKilled(record.id(), player), "bonus paid");
        helper.assertTrue(!PursuitBridge.onKilled(record.id(), player), "only once");
        // The expected bonus depends on the drawn tier: the legendary amount for a legendary mark,
        // otherwise the elite amount, which includes an unknown mark.
        long bonus = MarkRoster.get(record.pursuerMark())
                .map(d -> d.tier() == MarkTier.LEGENDARY)
                .orElse(false)
                ? MissionsConfig.INTEL_PURSUER_BONUS_LEGENDARY.get()
                : MissionsConfig.INTEL_PURSUER_BONUS_ELITE.get();
        // The balance started at 0 in fake, so it must equal the bonus exactly.
        helper.assertTrue(CreditsApi.getBalance(player) == bonus,
                "balance " + CreditsApi.getBalance(player) + " should be " + bonus);
        helper.assertTrue(ReputationApi.get(player, MissionService.PURSUERS_KILLED) == 1, "track");

        // The mission goes on: the drive is still in the pocket.
        helper.assertTrue(record.state() == MissionState.OUTBOUND
                && payloadSlot(player, record) >= 0, "the drive stays live");

        // Insert the drive at the box; headless, the uplink fight is off.
        Vec3 atBox = Vec3.atBottomCenterOf(record.boxPos().east(2));
        player.moveTo(atBox.x, atBox.y, atBox.z);
        helper.assertTrue(DropBoxBlock.insert(player, record.boxPos()) == DropBoxBlock.InsertResult.OK, "insert");
        helper.assertTrue(record.state() == MissionState.UPLINK && record.boxFightStarted(),
                "uplink running (fights are off headless)");

        // The uplink length and its opening horde wave come from config.
        helper.assertTrue(MissionService.uplinkSeconds(MissionType.INTEL)
                == MissionsConfig.INTEL_UPLINK_SECONDS.get(), "drop length from config");
        // getAsInt throws if the fight defines no horde size, so this also requires one to be set.
        // It must match config and be positive.
        helper.assertTrue(record.type().definition().uplinkFight().hordeSize().getAsInt()
                == MissionsConfig.INTEL_UPLINK_HORDE_SIZE.get()
                && MissionsConfig.INTEL_UPLINK_HORDE_SIZE.get() > 0, "the drop opens with a horde wave");

        // Completes directly instead of waiting out the uplink timer.
        MissionService.complete(server, record);
        // The reward adds to the kill bonus, and the first-mission bonus applies because fake
        // zeroed MISSIONS_COMPLETED. For example, a bonus of 500, a reward of 1000 and a first
        // bonus of 250 must give 1750.
        long expected = bonus + MissionsConfig.REWARD_CREDITS_INTEL.get() + MissionsConfig.FIRST_MISSION_BONUS.get();
        helper.assertTrue(CreditsApi.getBalance(player) == expected,
                "balance " + CreditsApi.getBalance(player) + " should be " + expected);
        helper.assertTrue(ReputationApi.get(player, MissionService.INTEL_DELIVERED) == 1, "delivered track");
        // The first schematic rolled for intel at 1.0 must be the cipher schematic.
        helper.assertTrue(RewardHandler.rollSchematics(MissionType.INTEL, 1.0).get(0).is(ModItems.SCHEMATIC_CIPHER.get()),
                "cipher band");
        helper.succeed();
    }

    /**
     * During the uplink the pursuer is summoned live close to the courier once
     * the seconds left reach the arrive time; a downed pursuer is brought back
     * for it too.
     */
    @GameTest(template = TEMPLATE, timeoutTicks = 400)
    public static void dropFinaleSummonsThePursuer(GameTestHelper helper) {
        fresh(helper);
        ServerPlayer player = fake(helper, "finale");
        MinecraftServer server = helper.getLevel().getServer();
        MissionService.take(player, MissionType.INTEL, player.blockPosition());
        MissionRecord record = MissionService.owned(player);
        BlockRemovals.placeNow(helper.getLevel(), record);

        // Outbound: a ghost pursuit runs and there is no finale.
        helper.assertTrue(Pursuits.state(server, record.id())
                .map(s -> !s.live()).orElse(false), "a ghost pursuit after the take");
        // finale is called with seconds left in the uplink and returns false while the record is
        // not uplinking.
        helper.assertTrue(!PursuitBridge.finale(server, record, 10), "no finale outside the uplink");

        // Insert the drive at the box to start the uplink.
        Vec3 atBox = Vec3.atBottomCenterOf(record.boxPos().east(2));
        player.moveTo(atBox.x, atBox.y, atBox.z);
        helper.assertTrue(DropBoxBlock.insert(player, record.boxPos()) == DropBoxBlock.InsertResult.OK, "insert");

        // The later checks use this value as the threshold, so the test requires the default of
        // 25.
        int arrive = MissionsConfig.INTEL_PURSUER_ARRIVE_SECONDS.get();
        helper.assertTrue(arrive == 25, "25 s finale by default, got " + arrive);

        // Too early: the drop goes on without it.
        helper.assertTrue(!PursuitBridge.finale(server, record, arrive + 1), "too early: still a ghost");
        helper.assertTrue(Pursuits.state(server, record.id())
                .map(s -> !s.live()).orElse(false), "still a ghost before the finale");

        // At the arrive time the pursuer is summoned live, close to the courier.
        helper.assertTrue(PursuitBridge.finale(server, record, arrive), "the pursuer should be summoned");
        Pursuits.State live = Pursuits.state(server, record.id()).orElse(null);
        helper.assertTrue(live != null && live.live(), "the pursuer is live");
        helper.assertTrue("on_you".equals(record.pursuitBand()),
                "band is on_you, got " + record.pursuitBand());
        helper.assertTrue(live.distance() <= 34.0, "summoned close, at " + live.distance());

        // Later ticks keep the live mark.
        helper.assertTrue(PursuitBridge.finale(server, record, arrive - 5), "a live mark stays live on later ticks");
        // The materialised entity is removed from the level before the kill is simulated.
        // lastMaterialised may return null, hence the check.
        MarkEntity first = PaybackService.lastMaterialised();
        if (first != null) {
            first.discard();
        }
        // A simulated kill plus onKilled marks the pursuer down and removes its pursuit state.
        Pursuits.end(server, record.id(), Pursuits.Outcome.KILLED);
        PursuitBridge.onKilled(record.id(), player);

        // A downed pursuer is brought back for the finale before its respawn timer.
        helper.assertTrue(record.pursuerDown() && Pursuits.state(server, record.id()).isEmpty(),
                "down after the kill");
        // With 10 seconds before the arrive time, finale revives the downed pursuer without
        // waiting for its respawn timer.
        helper.assertTrue(PursuitBridge.finale(server, record, arrive - 10),
                "a downed pursuer is brought back for the finale");
        helper.assertTrue(!record.pursuerDown() && Pursuits.state(server, record.id())
                .map(Pursuits.State::live).orElse(false), "back and live");
        // Ends the revived pursuit as WITHDRAW to clean up; this test does not abandon the
        // mission.
        Pursuits.end(server, record.id(), Pursuits.Outcome.WITHDRAW);

        helper.succeed();
    }

    /**
     * A killed pursuer is down for the respawn timer, then the same mark comes
     * back as a far ghost; a second kill downs it again without a second bonus.
     */
    @GameTest(template = TEMPLATE, timeoutTicks = 400)
    public static void downedPursuerComesBack(GameTestHelper helper) {
        fresh(helper);
        ServerPlayer player = fake(helper, "hounded");
        MinecraftServer server = helper.getLevel().getServer();
        MissionService.take(player, MissionType.INTEL, player.blockPosition());
        MissionRecord record = MissionService.owned(player);
        BlockRemovals.placeNow(helper.getLevel(), record);
        // Kept so the test can check that the same mark returns after the respawn.
        String mark = record.pursuerMark();

        try {
            Pursuits.end(server, record.id(), Pursuits.Outcome.KILLED);
            // Killed while the owner is offline: nothing is paid, so the bonus waits for them.
            FAKES.remove(player.getUUID());
            helper.assertTrue(!PursuitBridge.onKilled(record.id(), player), "no bonus while offline");
            FAKES.put(player.getUUID(), player);
            helper.assertTrue(PursuitBridge.onKilled(record.id(), player), "bonus paid");

            // Down until the respawn timer runs out.
            long now = server.overworld().getGameTime();
            helper.assertTrue(record.pursuerDown()
                    && record.pursuerDownUntil()
                    == now + MissionsConfig.INTEL_PURSUER_RESPAWN_SECONDS.get() * 20L,
                    "down for the timer, until " + record.pursuerDownUntil());

            // No ghost before the timer runs out.
            PursuitBridge.sweep(server, record);
            helper.assertTrue(record.pursuerDown() && Pursuits.state(server, record.id()).isEmpty(),
                    "still down before the timer runs out");

            // The timer runs out: the same mark returns, well behind the courier.
            record.setPursuerDownUntil(now);
            PursuitBridge.sweep(server, record);
            Optional<Pursuits.State> risen = Pursuits.state(server, record.id());
            helper.assertTrue(!record.pursuerDown() && risen.isPresent(), "back on the trail");
            helper.assertTrue(mark.equals(risen.get().markId()) && mark.equals(record.pursuerMark()),
                    "the same mark comes back: " + risen.get().markId());
            // The returned mark is a ghost, not live, and starts at least at the minimum start
            // distance, minus the usual 2-block slack.
            helper.assertTrue(!risen.get().live()
                    && risen.get().distance() >= MissionsConfig.INTEL_PURSUER_START_MIN.get() - 2,
                    "a ghost, far behind: " + risen.get().distance());

            // A second kill pays nothing: one bonus per pursuer.
            long balance = CreditsApi.getBalance(player);
            Pursuits.end(server, record.id(), Pursuits.Outcome.KILLED);
            helper.assertTrue(!PursuitBridge.onKilled(record.id(), player) && record.pursuerDown(),
                    "a second kill downs it again without a bonus");
            helper.assertTrue(CreditsApi.getBalance(player) == balance, "no second bonus");
        } finally {
            MissionService.abandon(player);
            PaybackService.endForPlayer(server, player.getUUID());
        }
        helper.succeed();
    }

    /**
     * Abandoning leaves a payback that blocks new missions; failing or
     * expiring withdraws the pursuit without one. The expiry window comes
     * from config.
     */
    @GameTest(template = TEMPLATE, timeoutTicks = 400)
    public static void endPaths(GameTestHelper helper) {
        fresh(helper);
        MinecraftServer server = helper.getLevel().getServer();
        // One board reference is reused for the checks on all three players.
        BoardSavedData board = ContractService.board(server);

        // Abandoning turns the pursuit into a payback.
        ServerPlayer quitter = fake(helper, "quitter");
        MissionService.take(quitter, MissionType.INTEL, quitter.blockPosition());
        MissionRecord abandoned = MissionService.owned(quitter);
        MissionService.abandon(quitter);
        // The payback must be linked to the abandoned mission's id, not just exist.
        helper.assertTrue(board.paybackFor(quitter.getUUID())
                .filter(c -> c.missionId().equals(abandoned.id())).isPresent(), "abandon → payback");
        // Any take, even of another mission type, returns ENGAGED while the payback stands.
        helper.assertTrue(MissionService.take(quitter, MissionType.COURIER, quitter.blockPosition())
                == MissionService.TakeResult.ENGAGED, "payback blocks new missions");
        // Ends the payback so this player's state does not reach later tests.
        PaybackService.endForPlayer(server, quitter.getUUID());

        // Failure and expiry withdraw the pursuit without a payback.
        ServerPlayer unlucky = fake(helper, "unlucky");
        MissionService.take(unlucky, MissionType.INTEL, unlucky.blockPosition());
        MissionRecord failed = MissionService.owned(unlucky);
        // Failure removes the pursuit card and leaves no payback for the owner.
        MissionService.fail(server, failed, "test death");
        helper.assertTrue(board.pursuit(failed.id()).isEmpty()
                && board.paybackFor(unlucky.getUUID()).isEmpty(), "fail → withdraw, no payback");

        ServerPlayer late = fake(helper, "late");
        MissionService.take(late, MissionType.INTEL, late.blockPosition());
        MissionRecord expired = MissionService.owned(late);
        MissionService.expire(server, expired);
        helper.assertTrue(board.pursuit(expired.id()).isEmpty()
                && board.paybackFor(late.getUUID()).isEmpty(), "expire → withdraw, no payback");
        // Expiry window in ticks: days × 24000, the length of a Minecraft day. For example, 1 day
        // gives 24000.
        helper.assertTrue(expired.expiresAt() - expired.startedAt()
                == MissionsConfig.INTEL_EXPIRY_DAYS.get() * 24_000L, "one-day expiry");
        helper.succeed();
    }

    /**
     * The signal jammer jams a running pursuit for 60 s, reaches only landings
     * in range, and is sold on the mission broker.
     */
    @GameTest(template = TEMPLATE, timeoutTicks = 400)
    public static void signalJammer(GameTestHelper helper) {
        fresh(helper);
        ServerPlayer player = fake(helper, "jammer");
        MinecraftServer server = helper.getLevel().getServer();

        // jam returns the number of pursuits it jammed, which is 0 before any mission is taken.
        helper.assertTrue(SignalJammerItem.jam(player) == 0, "nothing to jam before the run");

        // The landing must be in the same dimension and close by.
        Vec3 here = player.position();
        // The range limit lies between 31 and 33 blocks along x. A landing in another dimension is
        // rejected even at the courier's own coordinates.
        helper.assertTrue(SignalJammerItem.inRange(player, helper.getLevel(), here.add(31, 0, 0)),
                "a landing 31 blocks out jams");
        helper.assertFalse(SignalJammerItem.inRange(player, helper.getLevel(), here.add(33, 0, 0)),
                "a landing 33 blocks out does not");
        helper.assertFalse(SignalJammerItem.inRange(player, server.getLevel(Level.NETHER), here),
                "a landing in another dimension does not");

        MissionService.take(player, MissionType.INTEL, player.blockPosition());
        MissionRecord record = MissionService.owned(player);
        BlockRemovals.placeNow(helper.getLevel(), record);

        try {
            // With one running pursuit, exactly one is jammed.
            helper.assertTrue(SignalJammerItem.jam(player) == 1, "the pursuit is jammed");
            BoardCard card = ContractService.board(server).pursuit(record.id()).orElseThrow();
            // jamUntil must equal the game time read here plus JAM_TICKS, so the jam and this read
            // must fall in the same tick.
            helper.assertTrue(card.jamUntil() == helper.getLevel().getGameTime() + SignalJammerItem.JAM_TICKS,
                    "for 60 s");

            // The mission broker sells it.
            helper.assertTrue(BrokerCatalogLoader.get(new ResourceLocation("fok_kaos_missions", "mission_broker"))
                    .map(catalog -> catalog.offers().stream()
                            .anyMatch(offer -> offer.item() == ModItems.SIGNAL_JAMMER.get()))
                    .orElse(false), "on the mission broker");
        } finally {
            MissionService.abandon(player);
            PaybackService.endForPlayer(server, player.getUUID());
        }
        helper.succeed();
    }
}
