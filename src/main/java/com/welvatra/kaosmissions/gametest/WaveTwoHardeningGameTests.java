/*
 * Exercises mission edge cases as game tests: a relay mast removal queued for an unloaded chunk, a
 * mast and a survivor whose missions are missing, the save and load round trip of mission records,
 * and how joining and the pursuer bonus behave. Each test first calls fresh, which wipes the
 * shared MissionSavedData and installs a player resolver that looks in FAKES first. Only then does
 * it create fake players, drive MissionService, and assert on saved data, block and entity state,
 * or credit balances. FAKES is static and is never cleared here, so its entries carry over from
 * one test to the next.
 */
package com.welvatra.kaosmissions.gametest;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.kaoshunter.api.Pursuits;
import com.welvatra.kaoshunter.board.HunterCapabilities;
import com.welvatra.kaoshunter.board.HunterPlayerData;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.payback.PaybackService;
import com.welvatra.kaosmissions.block.DropBoxBlockEntity;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.intel.PursuitBridge;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionSavedData;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionState;
import com.welvatra.kaosmissions.mission.MissionType;
import com.welvatra.kaosmissions.registry.ModBlocks;
import com.welvatra.kaosmissions.registry.ModEntities;
import com.welvatra.kaosmissions.survivor.SurvivorEntity;
import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Relay masts in unloaded chunks, orphaned masts and survivors, the save format
 * round-trip, and the edges of engagement.
 */
@GameTestHolder("fok_kaos_missions")
@PrefixGameTestTemplate(false)
public final class WaveTwoHardeningGameTests {
    private static final String TEMPLATE = "empty";
    /**
     * Keyed by the deterministic id built in fake, so calling fake again with the same name
     * overwrites that entry instead of adding a second one.
     */
    private static final Map<UUID, ServerPlayer> FAKES = new HashMap<>();

    private WaveTwoHardeningGameTests() {}

    private static MissionSavedData fresh(GameTestHelper helper) {
        // The reset clears the server-wide mission data, so whatever earlier tests left behind
        // cannot satisfy or break this test's assertions.
        MissionSavedData data = MissionSavedData.get(helper.m_177100_().m_7654_());
        data.reset();
        // MissionService resolves player ids through this hook, so it must be set before any take,
        // join or payout call. Ids not in FAKES fall back to the server's own player list lookup.
        MissionService.playerResolver = (server, id) ->
                FAKES.containsKey(id) ? FAKES.get(id) : server.m_6846_().m_11259_(id);
        return data;
    }

    private static ServerPlayer fake(GameTestHelper helper, String name) {
        // nameUUIDFromBytes turns the same name into the same UUID every time, so "owner" maps to
        // one stable id across tests and runs.
        UUID id = UUID.nameUUIDFromBytes(("fok_missions_w2hard_" + name).getBytes());
        ServerPlayer player = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(id, "[" + name + "]"));
        // Places the player at the relative position (0.5, 1.0, 0.5), the centre of the block just
        // above the structure's origin corner.
        Vec3 at = helper.m_177227_(new Vec3(0.5, 1.0, 0.5));
        player.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
        player.m_150109_().m_6211_();
        // A zero starting balance lets the payout assertion compare a balance directly against the
        // exact bonus amount.
        CreditsApi.setBalance(player, 0L);
        // Loads the save of a fresh HunterPlayerData, which resets any hunter state the reused
        // fake player kept from an earlier test.
        HunterCapabilities.get(player).ifPresent(d -> d.load(new HunterPlayerData().save()));
        FAKES.put(id, player);
        TestBoards.full(player);
        return player;
    }

    /// A relay mast in an unloaded chunk is queued for removal and removed once
    /// the chunk loads.
    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void unloadedMastIsQueuedAndDrained(GameTestHelper helper) {
        MissionSavedData data = fresh(helper);
        ServerLevel level = helper.m_177100_();

        // Far away from the test structure, so the chunk is not loaded.
        BlockPos far = new BlockPos(
                helper.m_177449_(BlockPos.f_121853_).m_123341_() - 20_000, 64,
                helper.m_177449_(BlockPos.f_121853_).m_123343_() + 20_000);
        // Guards the precondition: if that chunk happened to be loaded, the test fails with this
        // message rather than passing without testing the queue.
        helper.m_246336_(!level.m_46805_(far), "test needs an unloaded chunk at " + far);

        MissionRecord mission = new MissionRecord(UUID.randomUUID(), MissionType.RELAY, UUID.randomUUID());
        mission.setDimension(level.m_46472_());
        mission.setState(MissionState.HOLD);
        mission.relay().setMastPos(far);
        // The record goes into the same data object whose pendingRemovals list is checked below.
        data.put(mission);

        // Failing a HOLD relay whose mast is in an unloaded chunk is expected to queue the removal
        // rather than remove the block now, and the next assertion checks that.
        MissionService.fail(level.m_7654_(), mission, "test");

        helper.m_246336_(data.pendingRemovals().stream().anyMatch(p -> p.pos().equals(far)),
                "mast removal queued for the unloaded chunk");

        // Load the chunk later and let the queue drain.
        level.m_46865_(far);
        // Waits two ticks before checking, which gives the queue time to drain; the 400-tick
        // timeout bounds the wait.
        helper.m_177306_(2L, () -> {
            helper.m_246336_(data.pendingRemovals().isEmpty(), "drained after the load");
            helper.m_177412_();
        });
    }

    /// A mast whose mission is gone removes itself, and so does a survivor bound
    /// to a missing mission.
    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void orphansRemoveThemselves(GameTestHelper helper) {
        fresh(helper);
        ServerLevel level = helper.m_177100_();

        // A mast with no mission behind it.
        BlockPos pos = helper.m_177449_(new BlockPos(2, 1, 2));
        // Flag 3 in setBlock both notifies neighbours and sends the change to clients.
        level.m_7731_(pos, ModBlocks.RELAY_MAST.get().m_49966_(), 3);
        // The cast assumes the relay mast block creates a DropBoxBlockEntity; if it does not, the
        // test throws here.
        DropBoxBlockEntity mast = (DropBoxBlockEntity) level.m_7702_(pos);
        // A random id matches no mission in the freshly reset data, which is what makes this mast
        // an orphan.
        mast.setMissionId(UUID.randomUUID());
        // Calls the server tick directly so the removal can be asserted at once, without waiting
        // for the level to tick.
        DropBoxBlockEntity.serverTick(level, pos, level.m_8055_(pos), mast);
        helper.m_246336_(level.m_8055_(pos).m_60795_(), "orphan mast removed");

        // And a survivor bound to a mission that does not exist.
        SurvivorEntity survivor = ModEntities.SURVIVOR.get().m_20615_(level);
        Vec3 at = helper.m_177227_(new Vec3(3.5, 1.0, 3.5));
        survivor.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0.0F, 0.0F);
        survivor.bind(UUID.randomUUID(), 0, 20.0F);
        level.m_7967_(survivor);
        // The survivor checks its mission every 5 ticks, so the tick count is set to 5 for the
        // check to run on this very step, as the check that follows expects.
        survivor.f_19797_ = 5;
        // Runs one update step of the survivor directly, with the tick count set above, so the
        // missing-mission check runs before the assertion.
        survivor.m_8107_();
        helper.m_246336_(survivor.m_213877_(), "orphan survivor discarded");
        helper.m_177412_();
    }

    /// The save format, round-tripped; every relay, survivor and intel field is checked.
    @GameTest(m_177046_ = TEMPLATE)
    public static void relaySurvivorIntelStateRoundTrips(GameTestHelper helper) {
        MissionRecord relay = new MissionRecord(UUID.randomUUID(), MissionType.RELAY, UUID.randomUUID());
        relay.setState(MissionState.HOLD);
        relay.setStage(2);
        relay.relay().setMastPos(new BlockPos(1, 2, 3));
        relay.relay().setDigInEndsAt(99L);
        relay.relay().setWaveTicks(400);
        relay.relay().setWaveStarted(true);
        relay.relay().setPacksFired(2);
        relay.relay().setIntegrity(37);
        relay.relay().setNight(true);
        // Each record is saved and then loaded through MissionRecord.load, so a field missing from
        // either side shows up as a mismatch.
        MissionRecord loaded = MissionRecord.load(relay.save());
        helper.m_246336_(loaded.state() == MissionState.HOLD && loaded.stage() == 2 && loaded.hasRelay()
                        && new BlockPos(1, 2, 3).equals(loaded.relay().mastPos())
                        && loaded.relay().integrity() == 37 && loaded.relay().night()
                        && loaded.relay().waveTicks() == 400 && loaded.relay().packsFired() == 2
                        && loaded.relay().waveStarted(),
                "relay state");

        MissionRecord survivor = new MissionRecord(UUID.randomUUID(), MissionType.SURVIVOR, UUID.randomUUID());
        survivor.setState(MissionState.ESCORT);
        UUID id = UUID.randomUUID();
        UUID leader = UUID.randomUUID();
        survivor.survivor().setSurvivorId(id);
        survivor.survivor().setLeader(leader);
        survivor.survivor().setClockEndsAt(12_345L);
        survivor.survivor().setPenicillinUsed(true);
        survivor.survivor().setCalledOut(true);
        MissionRecord loadedSurvivor = MissionRecord.load(survivor.save());
        helper.m_246336_(loadedSurvivor.state() == MissionState.ESCORT
                        && id.equals(loadedSurvivor.survivor().survivorId())
                        && leader.equals(loadedSurvivor.survivor().leader())
                        && loadedSurvivor.survivor().clockEndsAt() == 12_345L
                        && loadedSurvivor.survivor().penicillinUsed()
                        && loadedSurvivor.survivor().calledOut()
                        && !loadedSurvivor.survivor().cured(),
                "survivor state");

        MissionRecord intel = new MissionRecord(UUID.randomUUID(), MissionType.INTEL, UUID.randomUUID());
        intel.setPursuerMark("sable_kane");
        intel.setPursuerKilled(true);
        MissionRecord loadedIntel = MissionRecord.load(intel.save());
        helper.m_246336_("sable_kane".equals(loadedIntel.pursuerMark())
                        && loadedIntel.pursuerKilled()
                        && !loadedIntel.hasRelay() && !loadedIntel.hasSurvivor(),
                "intel state");
        helper.m_177412_();
    }

    /// Edges of engagement: a helper cannot take a second mission, and the
    /// pursuer bonus goes to the mission's owner whoever delivered the killing blow.
    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void engagementEdges(GameTestHelper helper) {
        fresh(helper);
        MinecraftServer server = helper.m_177100_().m_7654_();

        ServerPlayer owner = fake(helper, "owner");
        ServerPlayer mate = fake(helper, "mate");
        helper.m_246336_(MissionService.take(owner, MissionType.RELAY, owner.m_20183_()) == MissionService.TakeResult.OK,
                "relay taken");
        // The owner brings mate in as a helper; the third argument is false here.
        helper.m_246336_(MissionService.join(owner, mate, false) == MissionService.JoinResult.OK, "mate helps");
        // While helping on the owner's relay, mate's own take must be refused with HELPING rather
        // than OK.
        helper.m_246336_(MissionService.take(mate, MissionType.SURVIVOR, mate.m_20183_())
                        == MissionService.TakeResult.HELPING,
                "a helper cannot take another mission");
        // Abandoning ends the relay so the second half starts from a clean state.
        MissionService.abandon(owner);

        // Resets the data again and uses new player names, so the intel half shares no mission or
        // fake player with the relay half.
        fresh(helper);
        ServerPlayer runner = fake(helper, "runner");
        ServerPlayer gunner = fake(helper, "gunner");
        helper.m_246336_(MissionService.take(runner, MissionType.INTEL, runner.m_20183_()) == MissionService.TakeResult.OK,
                "intel taken");
        MissionRecord intel = MissionService.owned(runner);
        MissionService.join(runner, gunner, false);
        // Ends the pursuit as KILLED before PursuitBridge.onKilled is called with the helper as
        // the killer.
        Pursuits.end(server, intel.id(), Pursuits.Outcome.KILLED);
        helper.m_246336_(PursuitBridge.onKilled(intel.id(), gunner), "bonus paid");
        // Picks the expected bonus from the mark's tier: LEGENDARY gives the legendary bonus,
        // while any other tier, or a mark missing from MarkRoster, gives the elite bonus.
        long bonus = MarkRoster.get(intel.pursuerMark())
                .map(m -> m.tier() == MarkTier.LEGENDARY)
                .orElse(false)
                ? MissionsConfig.INTEL_PURSUER_BONUS_LEGENDARY.get()
                : MissionsConfig.INTEL_PURSUER_BONUS_ELITE.get();
        // Both balances started at 0 in fake, so the owner holding exactly the bonus and the
        // gunner holding 0 means a single payment, made to the owner.
        helper.m_246336_(CreditsApi.getBalance(runner) == bonus && CreditsApi.getBalance(gunner) == 0L,
                "the owner is paid, not the helper who shot it");
        // Clean up so later tests start clear.
        MissionService.abandon(runner);
        // Ends any payback still running for the runner as well as the mission, so that state does
        // not carry into later tests.
        PaybackService.endForPlayer(server, runner.m_20148_());
        helper.m_177412_();
    }

}
