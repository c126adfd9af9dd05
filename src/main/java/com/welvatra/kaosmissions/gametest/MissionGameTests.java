/*
 * Game tests that run the mission service end to end against a wiped MissionSavedData and fake
 * players. Each test that takes missions first calls fresh to reset the stored data and install a
 * player resolver that checks FAKES first. Players then come from fake, which zeroes their
 * credits, reputation tracks and hunter data and pins a full board. The tests cover record and
 * saved-data round trips, every take and refuse outcome including daily stock and hunter-contract
 * engagement, expiry and orphaned-cargo failure through MissionTicker.sweep, and completion
 * payouts. FAKES and the resolver are static, so they outlive each test until the next fresh or
 * fake call.
 */
package com.welvatra.kaosmissions.gametest;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.board.HunterCapabilities;
import com.welvatra.kaoshunter.board.HunterPlayerData;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionSavedData;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionState;
import com.welvatra.kaosmissions.mission.MissionTicker;
import com.welvatra.kaosmissions.mission.MissionType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Missions — the persistent mission machine, end to end.
 *
 * <p>Mission records live in {@link MissionSavedData}, so every test wipes it
 * before taking. The player resolver is swapped for fakes so engagement can be
 * exercised from bare test coordinates; every fake is pre-seeded to board
 * capacity.
 */
@GameTestHolder("fok_kaos_missions")
@PrefixGameTestTemplate(false)
public final class MissionGameTests {

    /**
     * Name of the structure template every test in this class runs in.
     */
    private static final String TEMPLATE = "empty";
    /**
     * Fake players keyed by UUID, which the resolver from fresh consults before the server's
     * player list. Entries are added by fake and never removed, so a second fake with the same
     * name replaces the earlier entry.
     */
    private static final Map<UUID, ServerPlayer> FAKES = new HashMap<>();

    /**
     * Only static test methods live here, so the class is never instantiated.
     */
    private MissionGameTests() {}

    @GameTest(m_177046_ = TEMPLATE)
    public static void hardDependenciesLoaded(GameTestHelper helper) {
        // Each check carries its own message, so a failing run names the mod that is not loaded.
        ModList mods = ModList.get();
        helper.m_246336_(mods.isLoaded("fok_kaos_hunter"), "fok_kaos_hunter is not loaded");
        helper.m_246336_(mods.isLoaded("fok_credits"), "fok_credits is not loaded");
        helper.m_246336_(mods.isLoaded("fok_augment_protocol"), "fok_augment_protocol is not loaded");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void recordRoundTrip(GameTestHelper helper) {
        // Every field gets a distinct value, so a field dropped or swapped by save or load fails a
        // check. The record is built without a server or saved data.
        UUID owner = UUID.randomUUID();
        UUID helperId = UUID.randomUUID();
        MissionRecord r = new MissionRecord(UUID.randomUUID(), MissionType.SALVAGE, owner);
        r.helpers().add(helperId);
        r.setCarrier(helperId);
        r.setState(MissionState.RETURNING);
        r.setStartedAt(10);
        r.setExpiresAt(20);
        r.setOriginPos(new BlockPos(1, 2, 3));
        r.setNodePos(new BlockPos(4, 5, 6));
        r.setBoxPos(new BlockPos(7, 8, 9));
        r.setUnmarkedSite(true);
        r.setCargoIssuedAt(11);
        r.setCargoLastHeldAt(12);
        r.setNextAmbushRollAt(13);
        r.setHordesFired(2);
        r.setMarksFired(1);
        r.setHazardSurvived(3);
        r.setLastRollPos(new BlockPos(-1, -2, -3));
        r.setNodeFightStarted(true);
        r.setBoxFightStarted(true);
        r.setUplinkTicks(99);

        // The checks are grouped by concern, and the failure message names the group whose fields
        // did not survive.
        MissionRecord back = MissionRecord.load(r.save());
        helper.m_246336_(back.id().equals(r.id())
                        && back.type() == MissionType.SALVAGE
                        && back.owner().equals(owner),
                "identity");
        helper.m_246336_(back.helpers().contains(helperId) && back.carrier().equals(helperId),
                "helpers / carrier");
        helper.m_246336_(back.state() == MissionState.RETURNING
                        && back.startedAt() == 10 && back.expiresAt() == 20,
                "state / clocks");
        helper.m_246336_(back.originPos().equals(new BlockPos(1, 2, 3))
                        && back.nodePos().equals(new BlockPos(4, 5, 6))
                        && back.boxPos().equals(new BlockPos(7, 8, 9))
                        && back.unmarkedSite(),
                "positions");
        helper.m_246336_(back.cargoIssuedAt() == 11 && back.cargoLastHeldAt() == 12, "cargo clocks");
        helper.m_246336_(back.nextAmbushRollAt() == 13 && back.hordesFired() == 2
                        && back.marksFired() == 1 && back.hazardSurvived() == 3
                        && back.lastRollPos().equals(new BlockPos(-1, -2, -3)),
                "ambush");
        helper.m_246336_(back.nodeFightStarted() && back.boxFightStarted() && back.uplinkTicks() == 99,
                "fights");
        // For a RETURNING record the objective resolves to the box (7,8,9), not the node (4,5,6).
        helper.m_246336_(back.objective().equals(new BlockPos(7, 8, 9)), "RETURNING objective is the box");

        // SavedData: active record + pending cleanup + stock all survive.
        MissionSavedData data = new MissionSavedData();
        // One saved-data instance holds an active record, a pending block removal and a courier
        // stock entry, so a single save and load exercises all three stores.
        data.put(r);
        data.addPendingRemoval(new MissionSavedData.PendingRemoval(helper.m_177100_().m_46472_(),
                new BlockPos(9, 9, 9), new ResourceLocation("fok_kaos_missions", "drop_box")));
        // Stock is taken for day 5. After reload, day 5 reports one taken and day 6 reports zero,
        // which shows that counts are keyed to the day argument.
        data.stock(owner).take(MissionType.COURIER, 5L);
        // Saves into an empty tag and loads a new instance from it, so nothing is shared with the
        // original object.
        MissionSavedData reloaded = MissionSavedData.load(data.m_7176_(new net.minecraft.nbt.CompoundTag()));
        helper.m_246336_(reloaded.byOwner(owner) != null
                && reloaded.byOwner(owner).id().equals(r.id()), "active record lost");
        helper.m_246336_(reloaded.pendingRemovals().size() == 1
                && reloaded.pendingRemovals().get(0).pos().equals(new BlockPos(9, 9, 9)),
                "pending removal lost");
        helper.m_246336_(reloaded.stock(owner).taken(MissionType.COURIER, 5L) == 1, "stock lost");
        helper.m_246336_(reloaded.stock(owner).taken(MissionType.COURIER, 6L) == 0,
                "stock should reset on a new day");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void takeRefuseMatrix(GameTestHelper helper) {
        // The steps run in order on one player. Each take spends daily stock, so moving or
        // removing a step changes the later NO_STOCK and stock-left outcomes.
        MissionSavedData data = fresh(helper);
        ServerPlayer player = fake(helper, "runner", 1, 1);
        BlockPos origin = player.m_20183_();

        // Courier: outbound toward the box.
        helper.m_246336_(MissionService.take(player, MissionType.COURIER, origin) == MissionService.TakeResult.OK, "first courier take");
        MissionRecord r = MissionService.owned(player);
        helper.m_246336_(r != null && r.state() == MissionState.OUTBOUND && r.boxPos() != null && r.nodePos() == null,
                "courier record shape");
        // The square root turns the value into block distance. The check allows one block of slack
        // on each side of the configured band. For example, a band of 100 to 300 accepts anything
        // from 99 to 301.
        double dist = Math.sqrt(r.boxPos().m_123331_(origin));
        helper.m_246336_(dist >= MissionsConfig.COURIER_DISTANCE_MIN.get() - 1
                        && dist <= MissionsConfig.COURIER_DISTANCE_MAX.get() + 1,
                "courier box out of band: " + dist);
        helper.m_246336_(r.objective().equals(r.boxPos()), "courier OUTBOUND objective is the box");

        // A second take while one is running.
        helper.m_246336_(MissionService.take(player, MissionType.COURIER, origin) == MissionService.TakeResult.ALREADY_ACTIVE, "second take");
        helper.m_246336_(MissionService.take(player, MissionType.SALVAGE, origin) == MissionService.TakeResult.ALREADY_ACTIVE,
                "other type while active");

        // Engagement: the mission engages the player and the hunt board refuses a contract.
        helper.m_246336_(MissionService.engagement(player).isPresent(), "mission should engage the player");
        helper.m_246336_(MissionService.beaconTarget(player).isPresent(), "beacon target while OUTBOUND");
        // Contracts are posted first, so the ENGAGED result comes from the active mission rather
        // than from an empty board.
        ContractService.board(player.f_8924_).ensurePosted(helper.m_177100_().m_213780_());
        helper.m_246336_(ContractService.take(player, MarkTier.NORMAL, 0) == ContractService.TakeResult.ENGAGED,
                "Hunter must refuse a contract during a mission");

        // Abandon archives and clears the lock.
        helper.m_246336_(MissionService.abandon(player), "abandon");
        // Abandoning clears the owned record and appends exactly one archive entry.
        helper.m_246336_(MissionService.owned(player) == null
                        && data.archiveOf(player.m_20148_()).size() == 1,
                "abandon should archive");
        // The archive stores the state as a string. It is upper-cased with the root locale before
        // valueOf, so the lower-case form stored in the archive still maps to the enum constant.
        helper.m_246336_(MissionState.valueOf(data.archiveOf(player.m_20148_()).get(0)
                        .m_128461_("State").toUpperCase(java.util.Locale.ROOT)) == MissionState.ABANDONED,
                "archived state");

        // NO_STOCK: the third courier of the day is refused; an abandon spends stock too.
        helper.m_246336_(MissionService.take(player, MissionType.COURIER, origin) == MissionService.TakeResult.OK, "second courier of the day");
        MissionService.abandon(player);
        helper.m_246336_(MissionService.stockLeft(player, MissionType.COURIER) == 0,
                "stock should be spent, not refunded");
        helper.m_246336_(MissionService.take(player, MissionType.COURIER, origin) == MissionService.TakeResult.NO_STOCK, "third courier");
        // Clears this player's spent stock, so the salvage takes below are not refused for stock.
        data.resetStock(player.m_20148_());

        // Salvage: phase 1 points at the cache. A capacity-full board isolates
        // the mission-refusal branch.
        TestBoards.full(player);
        // A non-empty contract id marks the player as on a hunt, and a mission take must then
        // return ENGAGED. Setting the empty string afterwards clears it.
        HunterCapabilities.get(player).ifPresent(d -> d.setContract("dex_harrow"));
        helper.m_246336_(MissionService.take(player, MissionType.SALVAGE, origin) == MissionService.TakeResult.ENGAGED,
                "contract blocks a mission");
        HunterCapabilities.get(player).ifPresent(d -> d.setContract(""));
        MissionService.TakeResult taken = MissionService.take(player, MissionType.SALVAGE, origin);
        helper.m_246336_(taken == MissionService.TakeResult.OK, "salvage take: " + taken);
        r = MissionService.owned(player);
        // In salvage phase 1 only the node is set, the box is still null, and the site is flagged
        // unmarked.
        helper.m_246336_(r.nodePos() != null && r.boxPos() == null && r.unmarkedSite(),
                "salvage record shape (phase 1 = unmarked)");
        helper.m_246336_(r.objective().equals(r.nodePos()), "salvage OUTBOUND objective is the node");

        // The return leg is driven by beginReturn.
        r.setState(MissionState.EXTRACTING);
        helper.m_246336_(MissionService.beginReturn(player.f_8924_, r), "beginReturn");
        helper.m_246336_(r.state() == MissionState.RETURNING && r.boxPos() != null
                        && r.objective().equals(r.boxPos()),
                "return box");
        // Abandoned, so the player leaves this test with no active mission.
        MissionService.abandon(player);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void expiryEndsMission(GameTestHelper helper) {
        // Checks both failure paths through the ticker: plain expiry, then a payload left unheld
        // for too long.
        MissionSavedData data = fresh(helper);
        ServerPlayer player = fake(helper, "sleeper", 1, 1);
        helper.m_246336_(MissionService.take(player, MissionType.COURIER, player.m_20183_()) == MissionService.TakeResult.OK, "take");
        MissionRecord r = MissionService.owned(player);
        // Expiry is set one tick before the current game time, so the next sweep treats the
        // mission as past due.
        r.setExpiresAt(helper.m_177100_().m_46467_() - 1);

        MissionTicker.sweep(player.f_8924_);
        helper.m_246336_(MissionService.owned(player) == null, "expired mission still active");
        // New entries are appended, so the check reads the last entry as the newest outcome.
        List<net.minecraft.nbt.CompoundTag> archive = data.archiveOf(player.m_20148_());
        helper.m_246336_(!archive.isEmpty()
                        && "expired".equals(archive.get(archive.size() - 1).m_128461_("State")),
                "archived as EXPIRED");

        // The orphan clock: a payload nobody has held for too long fails the mission.
        helper.m_246336_(MissionService.take(player, MissionType.COURIER, player.m_20183_()) == MissionService.TakeResult.OK, "take 2");
        r = MissionService.owned(player);
        // Until cargo is issued the orphan clock is idle, so a sweep must leave the mission
        // running.
        MissionTicker.sweep(player.f_8924_);
        helper.m_246336_(MissionService.owned(player) != null, "no payload issued: orphan clock must not run");
        long now = helper.m_177100_().m_46467_();
        r.setCargoIssuedAt(now - 1);
        // Cargo counts as orphaned once it has been unheld longer than the configured minutes at
        // 1200 ticks each. For example, 5 minutes puts the last-held time at now minus 6001.
        r.setCargoLastHeldAt(now - MissionsConfig.CARGO_ORPHAN_MINUTES.get() * 1_200L - 1);
        MissionTicker.sweep(player.f_8924_);
        helper.m_246336_(MissionService.owned(player) == null, "orphaned payload should fail the mission");
        archive = data.archiveOf(player.m_20148_());
        helper.m_246336_("failed".equals(archive.get(archive.size() - 1).m_128461_("State")), "archived as FAILED");
        // fake zeroed this track, and after one expiry plus one failure it reads 1, so an expiry
        // does not count toward missions_failed.
        helper.m_246336_(com.welvatra.credits.api.ReputationApi.get(player, MissionService.MISSIONS_FAILED) == 1, "missions_failed track");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void completePaysAndTracks(GameTestHelper helper) {
        fresh(helper);
        // The near and far helpers get separate names and UUIDs, so their balances and tracks stay
        // separate from the owner's.
        ServerPlayer owner = fake(helper, "owner", 1, 1);
        ServerPlayer near = fake(helper, "near", 2, 1);   // a block off
        ServerPlayer far = fake(helper, "far", 1, 1);     // moved off-site below

        helper.m_246336_(MissionService.take(owner, MissionType.COURIER, owner.m_20183_()) == MissionService.TakeResult.OK, "take");
        MissionRecord r = MissionService.owned(owner);

        // All joins happen while everyone stands within a block of the owner, so range only
        // matters at payout.
        helper.m_246336_(MissionService.join(owner, near, true) == MissionService.JoinResult.OK, "near joins");
        helper.m_246336_(MissionService.join(owner, far, true) == MissionService.JoinResult.OK, "far joins (near the owner at join time)");
        helper.m_246336_(MissionService.join(owner, owner, true) == MissionService.JoinResult.OWN_MISSION, "owner cannot help own mission");
        helper.m_246336_(MissionService.take(near, MissionType.COURIER, near.m_20183_()) == MissionService.TakeResult.HELPING,
                "a helper cannot take");

        // Strand `far` out of payout range.
        r.setBoxPos(owner.m_20183_());
        Vec3 farSpot = helper.m_177227_(new Vec3(1, 1, 1))
                .m_82520_(MissionsConfig.HELPER_PAYOUT_RANGE.get() + 10.0, 0, 0);
        far.m_6027_(farSpot.f_82479_, farSpot.f_82480_, farSpot.f_82481_);
        // Two over the cap, so the owner's hazard bonus is paid at the cap, not at cap plus two.
        r.setHazardSurvived(MissionsConfig.HAZARD_BONUS_CAP.get() + 2); // bonus clamps

        MissionService.complete(owner.f_8924_, r);
        long base = MissionsConfig.REWARD_CREDITS_COURIER.get();
        // The owner's expected pay is base + first-mission bonus + cap × hazard bonus. For
        // example, base 100, bonus 50, cap 3 and hazard 10 give 180.
        long expectedOwner = base + MissionsConfig.FIRST_MISSION_BONUS.get()
                + (long) MissionsConfig.HAZARD_BONUS_CAP.get() * MissionsConfig.HAZARD_BONUS.get();
        helper.m_246336_(CreditsApi.getBalance(owner) == expectedOwner,
                "owner paid " + CreditsApi.getBalance(owner) + ", expected " + expectedOwner);
        // A helper in range gets the base reward only, with no first-mission or hazard bonus.
        helper.m_246336_(CreditsApi.getBalance(near) == base,
                "near helper paid " + CreditsApi.getBalance(near) + ", expected " + base);
        helper.m_246336_(CreditsApi.getBalance(far) == 0, "far helper should not be paid");
        helper.m_246336_(com.welvatra.credits.api.ReputationApi.get(owner, MissionService.COURIER_COMPLETED) == 1
                        && com.welvatra.credits.api.ReputationApi.get(owner, MissionService.MISSIONS_COMPLETED) == 1,
                "owner tracks");
        helper.m_246336_(com.welvatra.credits.api.ReputationApi.get(near, MissionService.COURIER_COMPLETED) == 1, "helper track");
        // involving returning empty for near shows that completion also detaches helpers, not just
        // the owner.
        helper.m_246336_(MissionService.owned(owner) == null && MissionService.involving(near).isEmpty(),
                "complete should end the mission for everyone");

        // First-mission bonus is once only.
        helper.m_246336_(MissionService.take(owner, MissionType.COURIER, owner.m_20183_()) == MissionService.TakeResult.OK, "take 2");
        MissionService.complete(owner.f_8924_, MissionService.owned(owner));
        // The second completion adds only base. The hazard counter on this new record was never
        // raised, so no hazard bonus applies either.
        helper.m_246336_(CreditsApi.getBalance(owner) == expectedOwner + base,
                "second completion should pay base only");
        helper.m_177412_();
    }

    // -- fixtures -----------------------------------------------------------

    private static MissionSavedData fresh(GameTestHelper helper) {
        // Resets the server's stored mission data and replaces the service's static player
        // resolver. UUIDs in FAKES resolve to the fake, and all others go through the server's
        // player list. Callers must run this before taking missions, or earlier records and stock
        // leak in.
        MissionSavedData data = MissionSavedData.get(helper.m_177100_().m_7654_());
        data.reset();
        // Route fakes through the test resolver; everyone else through the player list.
        MissionService.playerResolver = (server, id) -> FAKES.containsKey(id)
                ? FAKES.get(id) : server.m_6846_().m_11259_(id);
        return data;
    }

    /** A fake ServerPlayer pinned {@code x,z} blocks from the test origin, pre-seeded to board capacity. */
    private static ServerPlayer fake(GameTestHelper helper, String name, double x, double z) {
        // A name-based UUID gives the same id for the same name in every test, so reusing a name
        // replaces the FAKES entry.
        UUID id = UUID.nameUUIDFromBytes(("fok_missions_test_" + name).getBytes());
        ServerPlayer p = net.minecraftforge.common.util.FakePlayerFactory.get(
                helper.m_177100_(), new com.mojang.authlib.GameProfile(id, "[" + name + "]"));
        Vec3 at = helper.m_177227_(new Vec3(x, 1, z));
        p.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
        p.m_150109_().m_6211_();
        // Balance and the listed tracks start at zero, so payout and track checks can compare
        // against absolute values.
        CreditsApi.setBalance(p, 0);
        for (ResourceLocation track : List.of(
                MissionService.MISSIONS_COMPLETED, MissionService.COURIER_COMPLETED,
                MissionService.SALVAGE_COMPLETED, MissionService.MISSIONS_FAILED,
                ContractService.CONTRACTS_CLEARED)) {
            com.welvatra.credits.api.ReputationApi.set(p, track, 0);
        }
        // Loads the state saved from a new HunterPlayerData, discarding any contract a previous
        // test left on this id.
        HunterCapabilities.get(p).ifPresent(d -> d.load(new HunterPlayerData().save()));
        // Registered before the board is pinned, so anything resolving this UUID already finds the
        // fake.
        FAKES.put(id, p);
        // These tests are about missions, not the board allocator: pin a full board.
        TestBoards.full(p);
        return p;
    }
}
