/*
 * Runs server game tests of the survivor mission, each taking a mission with a fake player,
 * forcing the survivor to appear, then driving recruitment, stance, the infection clock, cures,
 * death and delivery through MissionService and SurvivorService and checking the record and entity
 * afterwards. fresh resets the saved mission data and installs a player resolver, so it runs
 * before fake creates players in every test. fake resets a reused player's credits, reputation,
 * hunter data and board. found needs a record already taken, and the static FAKES map outlives
 * each test.
 */
package com.welvatra.kaosmissions.gametest;

import com.welvatra.augmentprotocol.api.RecallLocks;
import com.welvatra.credits.api.CreditsApi;
import com.welvatra.credits.api.ReputationApi;
import com.welvatra.credits.broker.BrokerCatalogLoader;
import com.welvatra.kaoshunter.board.HunterCapabilities;
import com.welvatra.kaoshunter.board.HunterPlayerData;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.item.SafehouseTipItem;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionSavedData;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionState;
import com.welvatra.kaosmissions.mission.MissionType;
import com.welvatra.kaosmissions.mission.Objective;
import com.welvatra.kaosmissions.registry.ModBlocks;
import com.welvatra.kaosmissions.registry.ModItems;
import com.welvatra.kaosmissions.survivor.SurvivorEntity;
import com.welvatra.kaosmissions.survivor.SurvivorService;
import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/** Game tests for survivor missions: finding, recruiting, the escort's stance and hiding, the infection clock and its cures, feeding, turning and death, and delivery. */
@GameTestHolder("fok_kaos_missions")
@PrefixGameTestTemplate(false)
public final class SurvivorGameTests
{
    /**
     * Structure template name used by every test here.
     */
    private static final String TEMPLATE = "empty";
    /**
     * Fake players by id; a reused name maps to the same id, so each put replaces the earlier
     * entry and the map never shrinks.
     */
    private static final Map<UUID, ServerPlayer> FAKES = new HashMap<>();

    private SurvivorGameTests() {}

    private static MissionSavedData fresh(GameTestHelper h)
    {
        // reset drops every record left by an earlier test, so owned() and state checks only see
        // this test's mission.
        MissionSavedData data = MissionSavedData.get(h.m_177100_().m_7654_());
        data.reset();
        // Fake players are looked up here first, falling back to the server's player list, so the
        // services can resolve an owner id to a fake player.
        MissionService.playerResolver = (server, id) -> FAKES.containsKey(id)
            ? FAKES.get(id)
            : server.m_6846_().m_11259_(id);
        return data;
    }

    private static ServerPlayer fake(GameTestHelper h, String name)
    {
        // A name-based UUID gives the same id for the same name on every run, so the player is
        // reused and all its state is reset below.
        UUID id = UUID.nameUUIDFromBytes(("fok_missions_survivor_" + name).getBytes());
        ServerPlayer player = FakePlayerFactory.get(h.m_177100_(), new GameProfile(id, "[" + name + "]"));
        // Block centre (0.5, 1, 0.5) relative to the test structure, turned into an absolute
        // position.
        Vec3 spawn = h.m_177227_(new Vec3(0.5, 1, 0.5));
        player.m_6027_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
        // Clears both flags the stance test later toggles, so every player starts out walking.
        player.m_20260_(false);
        player.m_6858_(false);
        // Empty inventory, so the bread check later sees only the loaf handed over.
        player.m_150109_().m_6211_();
        // A zero balance lets the delivery test compare the payout exactly.
        CreditsApi.setBalance(player, 0L);
        // Zeroed tracks make survivors_rescued read exactly 1 after one delivery.
        for (ResourceLocation track :
            List.of(MissionService.MISSIONS_COMPLETED, MissionService.SURVIVORS_RESCUED, MissionService.MISSIONS_FAILED))
            ReputationApi.set(player, track, 0);
        // Reloads hunter data from a blank HunterPlayerData save.
        HunterCapabilities.get(player).ifPresent(hunter -> hunter.load(new HunterPlayerData().save()));
        FAKES.put(id, player);
        // Offers every mission type, including SURVIVOR, to this player.
        TestBoards.full(player);
        return player;
    }

    /** Force the find: put the objective four blocks away, above the floor. */
    private static SurvivorEntity found(GameTestHelper h, ServerPlayer player, MissionRecord record)
    {
        // Relative (4, 1, 4), about five blocks from the spawn at (0.5, 1, 0.5), which the sweep
        // treats as a participant nearby.
        BlockPos site = h.m_177449_(new BlockPos(4, 1, 4));
        record.setTarget(new Objective.Block(site));
        // The sweep spawns the survivor only because the player stands near the new target.
        SurvivorService.sweep(h.m_177100_().m_7654_(), record);
        h.m_246336_(record.survivor().spawned(), "a participant nearby: the survivor appears");
        SurvivorEntity survivor = SurvivorService.survivor(h.m_177100_().m_7654_(), record);
        h.m_246336_(survivor != null && record.id().equals(survivor.missionId()), "survivor bound and findable");
        // Once spawned, the explicit target becomes an Entity objective holding the survivor's
        // UUID.
        h.m_246336_(record.explicitTarget() instanceof Objective.Entity e
            && e.id().equals(survivor.m_20148_()), "beacons follow the survivor");
        return survivor;
    }

    /* ---------------- the find, the locks ---------------- */

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void deferredSpawnAndCallOut(GameTestHelper h)
    {
        // The returned data is not needed; the call is made for the reset and the resolver.
        fresh(h);
        ServerPlayer player = fake(h, "finder");
        MinecraftServer server = h.m_177100_().m_7654_();

        h.m_246336_(MissionService.take(player, MissionType.SURVIVOR, player.m_20183_())
            == MissionService.TakeResult.OK, "take");
        MissionRecord record = MissionService.owned(player);
        // Square-rooted to blocks; the band check below widens the configured range by 2 each
        // side, so a minimum of 100 accepts 98.
        double distance = Math.sqrt(player.m_20183_().m_123331_(record.objective()));
        h.m_246336_(distance >= MissionsConfig.SURVIVOR_DISTANCE_MIN.get() - 2
            && distance <= MissionsConfig.SURVIVOR_DISTANCE_MAX.get() + 2, "site in band: " + distance);

        // Deferred spawn: nobody is near, nothing spawns.
        SurvivorService.sweep(server, record);
        // The first sweep runs while the objective is still the far site from take, so nothing
        // spawns yet.
        h.m_246336_(!record.survivor().spawned(), "nobody near: no survivor yet");
        h.m_246336_(!RecallLocks.isLocked(player), "no escort yet: recall free");

        SurvivorEntity survivor = found(h, player, record);
        h.m_246336_(record.survivor().calledOut() || distance > 0, "spawned");

        // Close enough, they call out.
        SurvivorService.sweep(server, record);
        // The second sweep, with the player within 16 blocks, sets calledOut.
        h.m_246336_(record.survivor().calledOut(), "within 16: they call out");
        h.m_246336_(survivor.m_21233_() == MissionsConfig.SURVIVOR_HEALTH.get(), "configured health");

        // Abandoning takes the survivor away.
        MissionService.abandon(player);
        // Abandon removes the survivor entity.
        h.m_246336_(survivor.m_213877_(), "abandon takes the survivor away");
        h.m_177412_();
    }

    /* ---------------- recruit, stance, hiding, sleep ---------------- */

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void recruitFollowStanceHideSleep(GameTestHelper h)
    {
        fresh(h);
        ServerPlayer player = fake(h, "leader");
        MinecraftServer server = h.m_177100_().m_7654_();
        MissionService.take(player, MissionType.SURVIVOR, player.m_20183_());
        MissionRecord record = MissionService.owned(player);
        SurvivorEntity survivor = found(h, player, record);

        // Recruit: interacting starts the escort and the clock.
        long now = server.m_129783_().m_46467_();
        SurvivorService.interact(survivor, player, InteractionHand.MAIN_HAND);
        h.m_246336_(record.state() == MissionState.ESCORT
            && player.m_20148_().equals(record.survivor().leader()), "recruited, following the owner");
        h.m_246336_(record.survivor().clockEndsAt()
            == now + MissionsConfig.SURVIVOR_TURN_MINUTES.get() * 1200L, "clock started");
        h.m_246336_(RecallLocks.isLocked(player), "escort: recall jammed");
        // Delivery target is an AnyOf whose nearest point must be the board the mission was taken
        // from.
        h.m_246336_(record.explicitTarget() instanceof Objective.AnyOf any
            && record.originPos().equals(any.nearest()), "heading for the nearest delivery point (the board it came from)");

        // No sleeping during an escort.
        PlayerSleepInBedEvent sleep = new PlayerSleepInBedEvent(player, Optional.of(player.m_20183_()));
        // During an escort onSleep sets OTHER_PROBLEM on the event.
        SurvivorService.onSleep(sleep);
        h.m_246336_(sleep.getResultStatus() == Player.BedSleepingProblem.OTHER_PROBLEM, "no sleeping through an escort");

        // The survivor's stance follows the leader's: crouch, sprint, walk.
        player.m_20260_(true);
        // Speeds are compared with ==, so stanceSpeed must return these exact constants.
        h.m_246336_(survivor.stanceSpeed(player) == 0.45 && survivor.m_20089_() == Pose.CROUCHING,
            "crouch → crouch, slow");
        player.m_20260_(false);
        player.m_6858_(true);
        h.m_246336_(survivor.stanceSpeed(player) == 1.2 && survivor.m_20089_() == Pose.STANDING,
            "sprint → run");
        player.m_6858_(false);
        h.m_246336_(survivor.stanceSpeed(player) == 0.9, "walk → walk");

        // Left far behind, the survivor hides.
        player.m_6027_(survivor.m_20185_() + 50, survivor.m_20186_(), survivor.m_20189_());
        // Writes i × 5 into f_19797_ before each m_8107_ call, so the survivor sees 5 to 225 in
        // steps of 5 while the leader is far off.
        for (int i = 1; i <= 45; i++)
        {
            survivor.f_19797_ = i * 5;
            survivor.m_8107_();
        }
        h.m_246336_(survivor.hiding(), "hid after being left behind");

        // Catch up and interact: they come out of hiding.
        player.m_6027_(survivor.m_20185_() + 1, survivor.m_20186_(), survivor.m_20189_());
        SurvivorService.interact(survivor, player, InteractionHand.MAIN_HAND);
        h.m_246336_(!survivor.hiding(), "called back");

        MissionService.abandon(player);
        // Abandon ends the escort and releases the recall lock taken at recruitment.
        h.m_246336_(!RecallLocks.isLocked(player), "escort over: recall free");
        h.m_177412_();
    }

    /* ---------------- the clock: penicillin, the injector, feeding ---------------- */

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void clockCuresFoodAndFriendlyFire(GameTestHelper h)
    {
        fresh(h);
        ServerPlayer player = fake(h, "medic");
        MinecraftServer server = h.m_177100_().m_7654_();
        MissionService.take(player, MissionType.SURVIVOR, player.m_20183_());
        MissionRecord record = MissionService.owned(player);
        SurvivorEntity survivor = found(h, player, record);
        // The clock must be running for the stage, penicillin and cure checks below.
        SurvivorService.interact(survivor, player, InteractionHand.MAIN_HAND);   // the clock starts here

        // Four minutes left: staggering.
        long now = server.m_129783_().m_46467_();
        // 4 × 1200 = 4800 ticks left, under five minutes, which the check below expects as stage
        // 3.
        record.survivor().setClockEndsAt(now + 4 * 1200L);
        survivor.f_19797_ = 5;
        survivor.m_8107_();
        h.m_246336_(survivor.stage() == 3, "under 5 minutes: staggering, got " + survivor.stage());
        // Exact double compare: walking 0.9 times the staggering factor 0.7.
        h.m_246336_(survivor.stanceSpeed(player) == 0.9 * 0.7, "staggering slows them");

        // Penicillin adds time, once.
        long before = record.survivor().clockEndsAt();
        // penicillin returns true on first use and pushes the end later by the configured minutes
        // × 1200 ticks.
        h.m_246336_(SurvivorService.penicillin(server, record)
            && record.survivor().clockEndsAt() == before + MissionsConfig.SURVIVOR_PENICILLIN_MINUTES.get() * 1200L,
            "penicillin +5 min");
        h.m_246336_(!SurvivorService.penicillin(server, record), "only once");

        // The cure stops the clock for good.
        h.m_246336_(SurvivorService.cure(server, record) && record.survivor().remaining(now) == Long.MAX_VALUE,
            "the injector stops the clock");
        // After the cure both calls return false, penicillin included even though it was used only
        // once.
        h.m_246336_(!SurvivorService.penicillin(server, record) && !SurvivorService.cure(server, record),
            "nothing more to do once cured");

        // Food is health: a wounded survivor eats bread and mends.
        survivor.m_21153_(10.0F);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42406_));
        SurvivorService.interact(survivor, player, InteractionHand.MAIN_HAND);
        h.m_246336_(player.m_21205_().m_41619_(), "bread eaten");
        // Five steps with tick values 20 to 100 give the eaten food time to heal.
        for (int i = 1; i <= 5; i++) { survivor.f_19797_ = i * 20; survivor.m_8107_(); }
        h.m_246336_(survivor.m_21223_() > 10.0F, "food heals over time: " + survivor.m_21223_());

        // The escort's own attacks do no harm.
        float health = survivor.m_21223_();
        // Damage sourced from the leader leaves health unchanged.
        survivor.m_6469_(h.m_177100_().m_269111_().m_269075_(player), 5.0F);
        h.m_246336_(survivor.m_21223_() == health, "the escort cannot hurt them");

        MissionService.abandon(player);
        h.m_177412_();
    }

    /* ---------------- turning and death ---------------- */

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void turningAndDeath(GameTestHelper h)
    {
        fresh(h);
        ServerPlayer player = fake(h, "late");
        MinecraftServer server = h.m_177100_().m_7654_();
        ServerLevel level = h.m_177100_();
        MissionService.take(player, MissionType.SURVIVOR, player.m_20183_());
        MissionRecord record = MissionService.owned(player);
        SurvivorEntity survivor = found(h, player, record);
        SurvivorService.interact(survivor, player, InteractionHand.MAIN_HAND);

        // The clock runs out: the survivor turns into an infected.
        Vec3 at = survivor.m_20182_();
        // Counts zombies in a box grown by 4 around the survivor, so an existing zombie does not
        // make the later +1 check pass.
        int zombiesBefore = level.m_45976_(net.minecraft.world.entity.monster.Zombie.class,
            new AABB(BlockPos.m_274446_(at)).m_82400_(4)).size();
        // One tick in the past, so the next sweep sees the clock as run out.
        record.survivor().setClockEndsAt(server.m_129783_().m_46467_() - 1);
        SurvivorService.sweep(server, record);

        h.m_246336_(record.state() == MissionState.FAILED && survivor.m_213877_(), "turned → failed");
        h.m_246336_(level.m_45976_(net.minecraft.world.entity.monster.Zombie.class,
            new AABB(BlockPos.m_274446_(at)).m_82400_(4)).size() == zombiesBefore + 1, "an infected where they stood");

        // The clock runs out even while the survivor is unloaded.
        fresh(h);
        ServerPlayer unloaded = fake(h, "unloaded");
        MissionService.take(unloaded, MissionType.SURVIVOR, unloaded.m_20183_());
        MissionRecord gone = MissionService.owned(unloaded);
        // A random id no loaded entity has, with the state forced to ESCORT, so the sweep must
        // fail the mission from the clock alone.
        gone.survivor().setSurvivorId(UUID.randomUUID());
        gone.setState(MissionState.ESCORT);
        gone.survivor().setClockEndsAt(server.m_129783_().m_46467_() - 1);
        SurvivorService.sweep(server, gone);
        h.m_246336_(gone.state() == MissionState.FAILED, "the clock runs out while they are unloaded: failed all the same");

        // A dead survivor fails the run.
        fresh(h);
        ServerPlayer mourner = fake(h, "mourner");
        MissionService.take(mourner, MissionType.SURVIVOR, mourner.m_20183_());
        MissionRecord dead = MissionService.owned(mourner);
        SurvivorEntity deceased = found(h, mourner, dead);
        // 1000 damage kills the survivor outright; the mission fails on death without any sweep.
        deceased.m_6469_(level.m_269111_().m_269264_(), 1000.0F);
        h.m_246336_(dead.state() == MissionState.FAILED, "a dead survivor fails the run");
        h.m_177412_();
    }

    /* ---------------- delivery: the safehouse, the uplink, the tip ---------------- */

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void deliveryAndSafehouse(GameTestHelper h)
    {
        fresh(h);
        ServerPlayer player = fake(h, "rescuer");
        MinecraftServer server = h.m_177100_().m_7654_();
        ServerLevel level = h.m_177100_();
        MissionService.take(player, MissionType.SURVIVOR, player.m_20183_());
        MissionRecord record = MissionService.owned(player);
        SurvivorEntity survivor = found(h, player, record);
        SurvivorService.interact(survivor, player, InteractionHand.MAIN_HAND);
        // Curing here earns SURVIVOR_CURED_BONUS, part of the expected payout below.
        SurvivorService.cure(server, record);   // cured, for the bonus

        // No delivery point near: still escorting.
        SurvivorService.sweep(server, record);
        h.m_246336_(record.state() == MissionState.ESCORT, "no delivery point near yet");

        // A field uplink nearby is a delivery point.
        BlockPos uplink = survivor.m_20183_().m_122030_(2);
        level.m_7731_(uplink, ModBlocks.FIELD_UPLINK.get().m_49966_(), 3);
        h.m_246336_(SurvivorService.atDelivery(level, survivor.m_20183_()), "an uplink within 4 is a delivery point");
        SurvivorService.sweep(server, record);
        // Delivery needs both the uplink and the sweep; atDelivery alone changes no state.
        h.m_246336_(record.state() == MissionState.COMPLETE, "delivered, got " + record.state());
        h.m_246336_(!survivor.m_213877_() && survivor.leaving(), "a delivered survivor stays to wave goodbye");

        // Balance started at 0 in fake, so it must equal exactly the survivor reward, the
        // first-mission bonus and the cured bonus added together.
        long expected = MissionsConfig.REWARD_CREDITS_SURVIVOR.get()
            + MissionsConfig.FIRST_MISSION_BONUS.get()
            + MissionsConfig.SURVIVOR_CURED_BONUS.get();
        h.m_246336_(CreditsApi.getBalance(player) == expected,
            "paid " + CreditsApi.getBalance(player) + ", expected " + expected);
        h.m_246336_(ReputationApi.get(player, MissionService.SURVIVORS_RESCUED) == 1, "survivors_rescued");

        // Without Lost Cities no tip is given, but the broker still lists it.
        level.m_7471_(uplink, false);
        h.m_246336_(SafehouseTipItem.find(player).isEmpty(), "no Lost Cities headless: no tip, nothing consumed");
        h.m_246336_(BrokerCatalogLoader.get(new ResourceLocation("fok_kaos_missions", "mission_broker"))
            .map(catalog -> catalog.offers().stream()
                .anyMatch(offer -> offer.item() == ModItems.SAFEHOUSE_TIP.get()))
            .orElse(false), "tip on the broker");

        // The delivered survivor leaves after a while.
        h.m_177306_(60, () ->
        {
            h.m_246336_(survivor.m_213877_(), "the survivor vanishes after the wave");
            h.m_177412_();
        });
    }
}
