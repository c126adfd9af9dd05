package com.welvatra.kaosmissions.gametest;

import com.welvatra.credits.broker.BrokerReturns;
import com.welvatra.kaosmissions.board.MissionsMenu;
import com.welvatra.kaosmissions.board.MissionsTab;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.mission.MissionSavedData;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionType;
import com.welvatra.kaosmissions.mission.OfferRoller;
import com.welvatra.kaosmissions.network.MissionSyncPacket;
import com.welvatra.kaosmissions.network.ModNetworking;
import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Daily boards + the one take panel: dealing discipline, the carry guarantee, the day-seed,
 * board persistence + the offered-only take gate.
 */
@GameTestHolder("fok_kaos_missions")
@PrefixGameTestTemplate(false)
public final class OfferGameTests {

    private OfferGameTests() {}

    private static final String TEMPLATE = "empty";
    private static final Map<UUID, ServerPlayer> FAKES = new HashMap<>();

    private static final List<String> POOL =
            List.of("courier", "salvage", "intel", "relay", "survivor");
    /**
     * Only courier, salvage and relay count as carry runs, so the two non-carry pool entries can
     * fill a board only alongside at least one of these three.
     */
    private static final Predicate<String> CARRY = Set.of("courier", "salvage", "relay")::contains;

    // ---- the roll: size, distinctness, pool order --------------------------------------------------------

    @GameTest(m_177046_ = TEMPLATE)
    public static void rollSize(GameTestHelper helper) {
        // 200 seeds cover many different draws, so a rule that holds only for some seeds is likely
        // to fail here.
        for (long seed = 0; seed < 200; seed++) {
            List<String> board = OfferRoller.roll(POOL, CARRY, 3, true, seed);
            // Three distinct entries rules out a draw that picks the same pool entry twice.
            helper.m_246336_(board.size() == 3 && new HashSet<>(board).size() == 3,
                    "3 distinct offers, got " + board);
            helper.m_246336_(POOL.containsAll(board), "offers come from the pool");
            // pool order preserved: board entries appear in pool order
            List<String> ordered = POOL.stream().filter(board::contains).toList();
            // Filtering the pool by board membership rebuilds the board in pool order, so equality
            // means the roll never reorders what it picks.
            helper.m_246336_(ordered.equals(board), "pool order kept: " + board);
        }
        // A count equal to or above the pool size returns the whole pool in pool order, with no
        // padding and no shuffle.
        helper.m_246336_(OfferRoller.roll(POOL, CARRY, 5, true, 7).equals(POOL),
                "count = pool → whole pool");
        helper.m_246336_(OfferRoller.roll(POOL, CARRY, 9, true, 7).equals(POOL),
                "count > pool → whole pool");
        // A zero count and an empty pool must both give an empty board rather than throw.
        helper.m_246336_(OfferRoller.roll(POOL, CARRY, 0, true, 7).isEmpty()
                && OfferRoller.roll(List.of(), CARRY, 3, true, 7).isEmpty(),
                "empty cases");
        helper.m_177412_();
    }

    // ---- carry guarantee: never locked out of moving credits ---------------------------------------------

    @GameTest(m_177046_ = TEMPLATE)
    public static void carryGuarantee(GameTestHelper helper) {
        // Exactly one carry type sits in a five-entry pool, so a two-slot board would often miss
        // it without the guarantee.
        List<String> oneCarry = List.of("intel", "relay", "survivor", "scout", "escort");
        Predicate<String> relayOnly = "relay"::equals;
        boolean someWithoutCarry = false;
        for (long seed = 0; seed < 500; seed++) {
            helper.m_246336_(OfferRoller.roll(oneCarry, relayOnly, 2, true, seed).contains("relay"),
                    "seed " + seed + ": relay guaranteed");
            // The same seeds with the guarantee off must leave relay out at least once; otherwise
            // the check above would prove nothing.
            someWithoutCarry |= !OfferRoller.roll(oneCarry, relayOnly, 2, false, seed).contains("relay");
        }
        helper.m_246336_(someWithoutCarry,
                "without the guarantee some boards should lack a carry run");

        // No carry type in the pool: the roll still fills the board, just without that guarantee.
        List<String> noCarry =
                OfferRoller.roll(List.of("intel", "survivor", "scout"), relayOnly, 2, true, 3);
        // With no carry type in the pool, the guarantee cannot be met, and the board must still be
        // filled to the requested count.
        helper.m_246336_(noCarry.size() == 2, "no carry type in the pool: roll still fills, got " + noCarry);
        helper.m_177412_();
    }

    // ---- the day-seed: deterministic within a day, varying across days -----------------------------------

    @GameTest(m_177046_ = TEMPLATE)
    public static void deterministicWithinADay(GameTestHelper helper) {
        // A name-based UUID from fixed bytes gives the same player id on every run, so the per-day
        // seeds repeat between runs.
        UUID player = UUID.nameUUIDFromBytes("offers".getBytes());
        long world = 12345L;
        Set<List<String>> seen = new HashSet<>();
        // Each day's board is rolled twice from a freshly computed seed, so any hidden state in
        // seed or roll would show as a mismatch.
        for (long day = 0; day < 60; day++) {
            long seed = OfferRoller.seed(world, player, day);
            List<String> first = OfferRoller.roll(POOL, CARRY, 3, true, seed);
            helper.m_246336_(first.equals(OfferRoller.roll(POOL, CARRY, 3, true,
                    OfferRoller.seed(world, player, day))), "day " + day + " stable");
            seen.add(first);
        }
        // Five entries taken three at a time allow only ten distinct boards, so more than three of
        // them over 60 days is a loose bar for variation.
        helper.m_246336_(seen.size() > 3, "boards should vary across days, saw " + seen.size());
        // Different players get different seeds for the same day.
        helper.m_246336_(OfferRoller.seed(world, player, 4) != OfferRoller.seed(world, UUID.randomUUID(), 4),
                "seed depends on the player");
        helper.m_177412_();
    }

    // ---- end-to-end: board = distinct offers + carry guaranteed, stock view honours it -------------------

    @GameTest(m_177046_ = TEMPLATE)
    public static void twoTypeParityAndStorage(GameTestHelper helper) {
        MissionSavedData data = fresh(helper);
        ServerPlayer player = fake(helper, "board");
        // The carry check below needs at least two slots to leave room for a non-carry offer, so a
        // smaller configured count makes this test meaningless.
        helper.m_246336_(MissionsConfig.DAILY_OFFERS.get() >= 2, "default config offers at least two");

        List<MissionType> board = MissionService.offers(player);
        // A board cannot be larger than the number of mission types, whatever the config asks for.
        int expected = Math.min(MissionType.values().length, MissionsConfig.DAILY_OFFERS.get());
        helper.m_246336_(board.size() == expected, "board of " + expected + ", got " + board);
        helper.m_246336_(board.stream().anyMatch(t -> t.definition().isCarry()),
                "a carry run is guaranteed: " + board);
        // Stable within the day — the board does not re-roll under anyone.
        helper.m_246336_(board.equals(MissionService.offers(player)), "stable within the day");

        // The broker list shows stock for exactly the offered types, -1 (not offered) for the rest —
        // the not-offered runs are exactly those the take gate refuses.
        MissionSyncPacket sync = ModNetworking.build(player);
        for (MissionType t : MissionType.values()) {
            int shown = sync.stock(t);
            // Offered types must show their full per-day stock, and all others must show -1,
            // matching what the take gate refuses.
            helper.m_246336_(board.contains(t)
                    ? shown == t.definition().perDay().getAsInt()
                    : shown == -1,
                    t + " stock " + shown + " vs board " + board);
        }

        // Board persists in saved data: rebuilding the data object keeps today's board, and the next
        // day rolls a fresh one rather than serving yesterday's.
        long today = MissionService.today(player.f_8924_);
        MissionSavedData.DailyStock stock = data.stock(player.m_20148_());
        // Overwriting today's board with a known single entry lets the reload check tell a stored
        // board from a fresh roll.
        stock.setOffers(today, List.of(MissionType.SALVAGE));
        CompoundTag saved = data.m_7176_(new CompoundTag());
        MissionSavedData loaded = MissionSavedData.load(saved);
        // The supplier would give COURIER if called, so getting SALVAGE back proves the stored
        // board was read, not rolled again.
        helper.m_246336_(loaded.stock(player.m_20148_()).offers(today, () -> List.of(MissionType.COURIER))
                .equals(List.of(MissionType.SALVAGE)), "stored board survives NBT and is not rerolled");
        // This checks the original stock object, not the reloaded one: a later day ignores the
        // stored board and calls the supplier.
        helper.m_246336_(stock.offers(today + 1, () -> List.of(MissionType.COURIER))
                .equals(List.of(MissionType.COURIER)), "dawn rerolls");
        helper.m_177412_();
    }

    // ---- the take gate: not offered today = refused at the server ----------------------------------------

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void notOfferedIsRefused(GameTestHelper helper) {
        MissionSavedData data = fresh(helper);
        ServerPlayer player = fake(helper, "offboard");
        // A board that offers one type and not another, stored for today.
        long today = MissionService.today(player.f_8924_);
        // Writing the board directly for today keeps the refusal check independent of what the
        // roll would have dealt.
        data.stock(player.m_20148_()).setOffers(today, List.of(MissionType.SALVAGE));

        helper.m_246336_(MissionService.take(player, MissionType.COURIER, player.m_20183_())
                == MissionService.TakeResult.NOT_OFFERED, "courier not on the board");
        helper.m_246336_(ModNetworking.build(player).stock(MissionType.COURIER) == -1,
                "sync marks it not offered");

        // Admin bypass is the exception to the board.
        helper.m_246336_(MissionService.take(player, MissionType.COURIER, player.m_20183_(), true)
                == MissionService.TakeResult.OK, "admin take ignores the board");
        // Abandoning clears the admin-taken run so it does not carry into other tests that share
        // the saved data.
        MissionService.abandon(player);
        helper.m_177412_();
    }

    private static MissionSavedData fresh(GameTestHelper helper) {
        // The saved data belongs to the server and is shared by every test, so each test resets it
        // before use.
        MissionSavedData data = MissionSavedData.get(helper.m_177100_().m_7654_());
        data.reset();
        // Fake players are not in the server's player list, so lookups check the registered fakes
        // first and fall back to the list.
        MissionService.playerResolver = (server, uuid) -> FAKES.containsKey(uuid)
                ? FAKES.get(uuid) : server.m_6846_().m_11259_(uuid);
        return data;
    }

    private static ServerPlayer fake(GameTestHelper helper, String name) {
        // The id is derived from the name, so calling this twice with one name replaces the same
        // FAKES entry instead of adding a second player.
        UUID uuid = UUID.nameUUIDFromBytes(("fok_missions_test_" + name).getBytes());
        ServerPlayer player = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(uuid, "[" + name + "]"));
        Vec3 at = helper.m_177227_(new Vec3(0.5, 1, 0.5));
        player.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
        // Clears anything left in the inventory by an earlier test that used the same fake.
        player.m_150109_().m_6211_();
        FAKES.put(uuid, player);
        return player;
    }

    // ---- the one panel: identical blocks, one UI, two remembered lives -----------------------------------

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void panelRemembersItsOpener(GameTestHelper helper) {
        fresh(helper);
        ServerPlayer player = fake(helper, "opener");
        BlockPos at = helper.m_177449_(new BlockPos(1, 1, 1));

        // Board-opened panel carries the way back to the board.
        MissionsTab.open(player, at, true);
        // An opened menu that is not a MissionsMenu also fails this check, so a wrong screen
        // cannot pass by accident.
        helper.m_246336_(player.f_36096_ instanceof MissionsMenu m && m.fromBoard() && at.equals(m.pos()),
                "board tab did not open with a way back");

        // Stand-alone panel has NO way back.
        MissionsTab.open(player, at);
        helper.m_246336_(player.f_36096_ instanceof MissionsMenu m && !m.fromBoard(),
                "stand-alone panel offers Back");

        // The broker return memory: coming back from a board-hosted panel lands on the board; coming back
        // from a stand-alone one does NOT.
        helper.m_246336_(BrokerReturns.open(MissionsTab.RETURN_FROM_BOARD, player, at)
                && player.f_36096_ instanceof MissionsMenu m && m.fromBoard(),
                "Broker return (board) lost the way back");
        helper.m_246336_(BrokerReturns.open(MissionsTab.RETURN_PANEL, player, at)
                && player.f_36096_ instanceof MissionsMenu m && !m.fromBoard(),
                "Broker return (panel) gained a way back");

        // Closes the open menu so it does not stay attached to the shared fake player.
        player.m_6915_();
        helper.m_177412_();
    }

    // ---- the HUD readout carries everything that used to hide in the panel -------------------------------

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void syncCarriesTheHudReadout(GameTestHelper helper) {
        fresh(helper);
        ServerPlayer player = fake(helper, "hud");

        // Nothing owned yet: the readout is in its null state.
        MissionSyncPacket idle = ModNetworking.build(player);
        // With no run owned, -1 expiry, no clock and an empty bearing mark the empty readout.
        helper.m_246336_(idle.expiresIn() == -1 && !idle.hasClock() && idle.bearing().isEmpty(),
                "idle readout carries mission data");

        helper.m_246336_(MissionService.take(player, MissionType.COURIER, player.m_20183_(), true)
                == MissionService.TakeResult.OK, "take refused");
        MissionSyncPacket taken = ModNetworking.build(player);
        // The take is made with the admin flag so that it cannot be refused by whatever board was
        // dealt today.
        helper.m_246336_(taken.type().equals("courier") && taken.expiresIn() > 0,
                "readout has no expiry after the take");
        helper.m_246336_(!taken.bearing().isEmpty() && taken.distance() >= 0,
                "readout has no bearing / distance to the placed box");
        // The outbound leg reports no clock.
        helper.m_246336_(!taken.hasClock() && taken.clockSeconds() == -1 && taken.integrity() == -1,
                "outbound courier reports a clock");

        // Abandoning clears the run, expiry included.
        MissionService.abandon(player);
        // Only expiry is checked after abandon, since it is the field that would show a run still
        // being tracked.
        helper.m_246336_(ModNetworking.build(player).expiresIn() == -1, "expiry survives abandon");
        helper.m_177412_();
    }
}
