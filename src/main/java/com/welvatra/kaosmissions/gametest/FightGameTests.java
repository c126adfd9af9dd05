package com.welvatra.kaosmissions.gametest;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.credits.api.CreditsApi;
import com.welvatra.credits.api.ReputationApi;
import com.welvatra.kaoshunter.api.MarkSummons;
import com.welvatra.kaoshunter.board.HunterCapabilities;
import com.welvatra.kaoshunter.board.HunterPlayerData;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaosmissions.ambush.AmbushScheduler;
import com.welvatra.kaosmissions.ambush.FightDirector;
import com.welvatra.kaosmissions.block.DropBoxBlock;
import com.welvatra.kaosmissions.compat.OutbreakCompat;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.mission.BlockRemovals;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionSavedData;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionState;
import com.welvatra.kaosmissions.mission.MissionTicker;
import com.welvatra.kaosmissions.mission.MissionType;
import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * GameTests for the mission fights: ambush rolls, their caps and the fallback
 * packs, and the uplink fight at the drop box with its hazard payout.
 */
@GameTestHolder("fok_kaos_missions")
@PrefixGameTestTemplate(false)
public final class FightGameTests {
    private static final String TEMPLATE = "empty";
    /**
     * Fake players keyed by profile UUID, filled by fake() and read by the resolver that fresh()
     * installs, so MissionService can find players that are not on the server's player list.
     */
    private static final Map<UUID, ServerPlayer> FAKES = new HashMap<>();

    private FightGameTests() {
    }

    /** The ambush roll gate: the clock, the distance from the objective, and movement. */
    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void ambushRollsAreGated(GameTestHelper helper) {
        fresh(helper);
        // The clock, eligibility and survival-timer checks below hold only on the fallback path,
        // so the test stops at once if Outbreak is loaded.
        helper.m_277053_(OutbreakCompat.isLoaded(),
                "these checks assume the fallback path (no Outbreak in the test run)");
        ServerPlayer player = fake(helper, "walker");
        ServerLevel level = helper.m_177100_();
        helper.m_246336_(MissionService.take(player, MissionType.COURIER, player.m_20183_())
                == MissionService.TakeResult.OK, "take");
        MissionRecord record = MissionService.owned(player);
        long now = level.m_46467_();

        // The clock is armed on take.
        helper.m_246336_(record.nextAmbushRollAt() > now, "clock should be armed on take");

        // Due, but the player has not moved: the roll neither fires nor wastes
        // the tick — the clock is untouched.
        record.setNextAmbushRollAt(now - 1);
        // The roll is made due by setting the clock one tick in the past; with no move since take
        // it must leave the clock in the past rather than rearm it.
        AmbushScheduler.sweep(player.f_8924_, record, now);
        helper.m_246336_(record.hordesFired() + record.marksFired() == 0
                        && record.nextAmbushRollAt() < now,
                "no movement: no roll, clock untouched");

        // A move that stays near the objective is not enough on its own.
        BlockPos box = record.boxPos();
        // Twenty blocks east of the box still counts as near the objective, so moving there alone
        // must not make the player eligible.
        Vec3 nearBox = Vec3.m_82539_(box.m_122030_(20));
        player.m_6027_(nearBox.f_82479_, nearBox.f_82480_, nearBox.f_82481_);
        helper.m_277053_(AmbushScheduler.eligible(player, record), "near the objective: not eligible");

        // A move far away, onto the surface, makes it eligible.
        Vec3 away = surface(helper, helper.m_177227_(new Vec3(1, 1, 1)).m_82520_(0, 0, 120));
        player.m_6027_(away.f_82479_, away.f_82480_, away.f_82481_);
        helper.m_246336_(AmbushScheduler.eligible(player, record), "far and moved: eligible");

        // Due and eligible: the roll fires, rearms the clock and records the position.
        AmbushScheduler.sweep(player.f_8924_, record, now);
        // Passing the same `now` as before shows the rearm is taken from that value and not from
        // the live game time.
        helper.m_246336_(record.nextAmbushRollAt() > now, "roll should rearm the clock");
        helper.m_246336_(record.lastRollPos() != null
                        && record.lastRollPos().equals(player.m_20183_()),
                "roll should record the position");

        // No second roll without another move.
        helper.m_277053_(AmbushScheduler.eligible(player, record), "no further movement: not eligible again");

        MissionService.abandon(player);
        helper.m_177412_();
    }

    /**
     * The horde and mark caps hold and every settled ambush counts as survived.
     * Survival timers are expired by hand and marks are killed instead of
     * waiting for them.
     */
    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 600)
    public static void rollsRespectCapsAndFallBackToZombies(GameTestHelper helper) {
        fresh(helper);
        ServerPlayer player = fake(helper, "hunted");
        ServerLevel level = helper.m_177100_();
        helper.m_246336_(MissionService.take(player, MissionType.COURIER, player.m_20183_())
                == MissionService.TakeResult.OK, "take");
        MissionRecord record = MissionService.owned(player);
        long now = level.m_46467_();

        // Horde caps: fire, expire the survival timer, until the cap holds.
        int hordes = 0;
        // The loop is bounded at 20 tries so a roll that keeps refusing ends the test instead of
        // spinning; the count is checked against the cap after the loop.
        for (int i = 0; i < 20 && hordes < MissionsConfig.COURIER_MAX_AMBUSH_HORDES.get(); i++) {
            if (!AmbushScheduler.allowed(player, record, AmbushScheduler.Outcome.HORDE)) {
                continue;
            }
            if (!FightDirector.ambushHorde(player, record)) {
                continue;
            }
            // The test bumps hordesFired itself, because a direct call to
            // FightDirector.ambushHorde (unlike a sweep) leaves the counter alone.
            record.setHordesFired(record.hordesFired() + 1);
            hordes++;
            helper.m_246336_(record.fallbackAmbushEndsAt() > now, "fallback pack should arm the survival timer");
            // The survival timer is expired by hand; the sweep that follows settles the pack and
            // counts it in hazardSurvived.
            record.setFallbackAmbushEndsAt(now - 1);
            AmbushScheduler.sweep(player.f_8924_, record, now);
        }
        helper.m_246336_(hordes == MissionsConfig.COURIER_MAX_AMBUSH_HORDES.get(),
                "expected " + MissionsConfig.COURIER_MAX_AMBUSH_HORDES.get()
                        + " fallback hordes, got " + hordes);
        helper.m_277053_(AmbushScheduler.allowed(player, record, AmbushScheduler.Outcome.HORDE),
                "horde cap should hold");
        // Every settled pack counts as survived.
        helper.m_246336_(record.hazardSurvived() == hordes,
                "each settled pack should count as survived, got " + record.hazardSurvived());

        // The fallback packs are zombies around the player; they are discarded
        // on the way out.
        List<Zombie> zombies = level.m_45976_(Zombie.class, new AABB(player.m_20183_()).m_82400_(64));
        helper.m_246336_(!zombies.isEmpty(), "fallback packs should have spawned zombies");

        // Mark caps: each mark is killed to free the slot.
        int marks = 0;
        // As with hordes, marksFired is bumped here and the loop is bounded so a refused roll
        // cannot hang the test.
        for (int i = 0; i < 10 && marks < MissionsConfig.COURIER_MAX_AMBUSH_MARKS.get(); i++) {
            if (!AmbushScheduler.allowed(player, record, AmbushScheduler.Outcome.MARK)) {
                continue;
            }
            if (!FightDirector.ambushMark(player, record)) {
                continue;
            }
            record.setMarksFired(record.marksFired() + 1);
            marks++;
            helper.m_246336_(record.ambushMarkId() != null, "mark id should be recorded");
            // While it lives, no second mark.
            helper.m_277053_(AmbushScheduler.allowed(player, record, AmbushScheduler.Outcome.MARK),
                    "no second mark while one lives");
            // The mark belongs to this mission.
            MarkEntity mark = (MarkEntity) level.m_8791_(record.ambushMarkId());
            helper.m_246336_(mark != null && mark.isMissionMark() && record.id().equals(mark.mission()),
                    "spawned mark should be this mission's");
            // Killing the mark must clear ambushMarkId and count it as survived, which frees the
            // slot for the next mark.
            mark.m_6074_();
            helper.m_246336_(record.ambushMarkId() == null, "mark death should clear the id");
        }
        helper.m_246336_(marks == MissionsConfig.COURIER_MAX_AMBUSH_MARKS.get(),
                "expected " + MissionsConfig.COURIER_MAX_AMBUSH_MARKS.get() + " marks, got " + marks);
        helper.m_246336_(record.hazardSurvived() == hordes + marks,
                "each killed mark should count as survived, got " + record.hazardSurvived());

        // Both caps hit: every remaining roll is quiet.
        helper.m_246336_(AmbushScheduler.pick(player, record, level.m_213780_()) == AmbushScheduler.Outcome.QUIET,
                "both caps hit: every pick is quiet");

        // The zombies are discarded before abandon; the check after abandon covers only the
        // mission's marks.
        zombies.forEach(Entity::m_146870_);
        MissionService.abandon(player);
        helper.m_246336_(MarkSummons.missionMarks(level, record.id()).isEmpty(),
                "abandon should clear mission marks");
        helper.m_177412_();
    }

    /**
     * Inserting at the box moves the mission to the uplink and starts fight 2;
     * completion pays the hazard bonus on top of the base reward.
     */
    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 600)
    public static void uplinkWaitsForFightAndPaysHazard(GameTestHelper helper) {
        fresh(helper);
        ServerPlayer player = fake(helper, "holder");
        ServerLevel level = helper.m_177100_();
        helper.m_246336_(MissionService.take(player, MissionType.COURIER, player.m_20183_())
                == MissionService.TakeResult.OK, "take");
        MissionRecord record = MissionService.owned(player);

        // Place the box and record two survived hazards.
        BlockRemovals.placeNow(helper.m_177100_(), record);
        // Two survived hazards are set so the payout below has to include twice HAZARD_BONUS.
        record.setHazardSurvived(2);
        BlockPos box = record.boxPos();
        // The player is moved two blocks east of the box so the insert runs from beside it.
        Vec3 atBox = Vec3.m_82539_(box.m_122030_(2));
        player.m_6027_(atBox.f_82479_, atBox.f_82480_, atBox.f_82481_);
        helper.m_246336_(DropBoxBlock.insert(player, box) == DropBoxBlock.InsertResult.OK, "insert");
        helper.m_246336_(record.state() == MissionState.UPLINK && record.boxFightStarted(),
                "fight 2 should start on insert in fallback mode");

        afterFightStarted(helper, player, record, box);
    }

    /**
     * Checks after fight 2 has started at the box: the mark and the pack, the
     * uplink timer, and the payout on completion.
     */
    private static void afterFightStarted(GameTestHelper helper, ServerPlayer player,
                                          MissionRecord record, BlockPos box) {
        ServerLevel level = helper.m_177100_();
        MarkEntity mark = FightDirector.lastSpawnedMark();
        helper.m_246336_(mark != null && mark.m_6084_() && record.id().equals(mark.mission())
                        && mark.definition().map(d -> d.tier().id()).orElse("")
                        .equals(MissionsConfig.UPLINK_MARK_TIER_COURIER.get()),
                "expected a " + MissionsConfig.UPLINK_MARK_TIER_COURIER.get() + " mission mark at the box");
        List<Zombie> zombies = level.m_45976_(Zombie.class, new AABB(box).m_82400_(64));
        helper.m_246336_(!zombies.isEmpty(), "fight 2 should spawn a fallback pack");

        // With the fallback fights off, one sweep starts the fight and the
        // timer advances by a second at once.
        record.setBoxFightStarted(false);
        record.setUplinkTicks(0);
        // The config value is global, so the finally block restores it even when the check fails;
        // otherwise later tests would run without the fallback fights.
        MissionsConfig.FALLBACK_WITHOUT_OUTBREAK.set(false);
        try {
            MissionTicker.sweep(player.f_8924_);
            // A single sweep adds 20 ticks at once, a full second of uplink time.
            helper.m_246336_(record.boxFightStarted() && record.uplinkTicks() == 20,
                    "with fights off the timer runs at once, got " + record.uplinkTicks());
        } finally {
            MissionsConfig.FALLBACK_WITHOUT_OUTBREAK.set(true);
        }

        // Shove the timer to 1s shy of done: the next sweep completes the mission.
        record.setUplinkTicks(MissionService.uplinkSeconds(MissionType.COURIER) * 20 - 20);
        MissionTicker.sweep(player.f_8924_);
        // Expected total is base reward, plus the first-mission bonus (fake() resets every
        // missions track to 0), plus two hazard bonuses.
        long expected = MissionsConfig.REWARD_CREDITS_COURIER.get()
                + MissionsConfig.FIRST_MISSION_BONUS.get()
                + 2L * MissionsConfig.HAZARD_BONUS.get();
        helper.m_246336_(MissionService.owned(player) == null, "complete");
        helper.m_246336_(CreditsApi.getBalance(player) == expected,
                "paid " + CreditsApi.getBalance(player) + ", expected " + expected + " incl. hazard");
        boolean hazardLine = CreditsApi.getLedger(player).stream()
                .anyMatch(entry -> entry.source().equals(MissionService.HAZARD.id().toString()));
        helper.m_246336_(hazardLine, "ledger should carry a hazard-bonus line");

        // Completion clears the box mark; the zombies are discarded by hand.
        helper.m_246336_(!mark.m_6084_() || MarkSummons.missionMarks(level, record.id()).isEmpty(),
                "completion should clear the box mark");
        zombies.forEach(Entity::m_146870_);
        helper.m_177412_();
    }

    private static Vec3 surface(GameTestHelper helper, Vec3 at) {
        // The heightmap ignores leaves, so the player stands on solid ground rather than on a
        // canopy.
        int y = helper.m_177100_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (int) Math.floor(at.f_82479_), (int) Math.floor(at.f_82481_));
        return new Vec3(at.f_82479_, y, at.f_82481_);
    }

    private static MissionSavedData fresh(GameTestHelper helper) {
        MissionSavedData data = MissionSavedData.get(helper.m_177100_().m_7654_());
        // Mission data is world-wide, so each test clears it first to avoid seeing records left by
        // an earlier test.
        data.reset();
        // Fake players are not on the server's player list, so the resolver checks FAKES first and
        // falls back to the list.
        MissionService.playerResolver = (server, uuid) -> FAKES.containsKey(uuid)
                ? FAKES.get(uuid) : server.m_6846_().m_11259_(uuid);
        return data;
    }

    private static ServerPlayer fake(GameTestHelper helper, String name) {
        // The UUID comes from the name, so each named fake is the same player on every run and
        // FAKES is overwritten, not grown.
        UUID uuid = UUID.nameUUIDFromBytes(("fok_missions_fight_test_" + name).getBytes());
        ServerPlayer player = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(uuid, "[" + name + "]"));
        Vec3 at = surface(helper, helper.m_177227_(new Vec3(1, 1, 1)));
        player.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
        // Inventory, augment slot 8, credits, mission reputation and hunter data are reset so the
        // payout and first-mission bonus start from zero.
        player.m_150109_().m_6211_();
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(augmentation ->
                augmentation.getSlotContainer().setStackInSlot(8, ItemStack.f_41583_));
        CreditsApi.setBalance(player, 0L);
        for (ResourceLocation track : List.of(MissionService.MISSIONS_COMPLETED,
                MissionService.COURIER_COMPLETED, MissionService.SALVAGE_COMPLETED,
                MissionService.MISSIONS_FAILED)) {
            ReputationApi.set(player, track, 0);
        }
        HunterCapabilities.get(player).ifPresent(hunter ->
                hunter.load(new HunterPlayerData().save()));
        FAKES.put(uuid, player);
        TestBoards.full(player);
        return player;
    }
}
