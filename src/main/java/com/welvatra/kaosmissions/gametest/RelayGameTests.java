/*
 * Forge game tests for the relay mission, each driving the mission code directly instead of
 * through real players or ticks. Every test starts with fresh, which wipes the mission saved data
 * and installs a player resolver that looks in FAKES before the server's player list. Then fake
 * builds a reset fake player and registers it in FAKES, so the mission code can find it by UUID.
 * deployed takes a relay mission and places the mast at its objective. Each sweep call advances
 * the relay by one second's worth of state, so the tests step waves, dig-in and failure by setting
 * fields and sweeping.
 */
package com.welvatra.kaosmissions.gametest;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.api.FlightLocks;
import com.welvatra.augmentprotocol.api.GearApi;
import com.welvatra.augmentprotocol.api.RecallLocks;
import com.welvatra.credits.api.CreditsApi;
import com.welvatra.credits.api.ReputationApi;
import com.welvatra.credits.broker.BrokerCatalogLoader;
import com.welvatra.kaoshunter.board.HunterCapabilities;
import com.welvatra.kaoshunter.board.HunterPlayerData;
import com.welvatra.kaosmissions.block.DropBoxBlock;
import com.welvatra.kaosmissions.block.DropBoxBlockEntity;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.mission.BlockRemovals;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionSavedData;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionState;
import com.welvatra.kaosmissions.mission.MissionType;
import com.welvatra.kaosmissions.registry.ModBlocks;
import com.welvatra.kaosmissions.registry.ModItems;
import com.welvatra.kaosmissions.relay.RelayService;
import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Groups the relay tests under the missions namespace; template prefixing is off, so TEMPLATE
 * names the structure directly.
 */
@GameTestHolder("fok_kaos_missions")
@PrefixGameTestTemplate(false)
public final class RelayGameTests {

    /**
     * Static holder only, never instantiated.
     */
    private RelayGameTests() {}

    /**
     * Every test in this class runs in this one structure template.
     */
    private static final String TEMPLATE = "empty";
    /**
     * Fake players keyed by UUID, shared across all tests and read by the resolver that fresh
     * installs; entries are replaced, never removed, so a name reused by a later test maps to its
     * newest fake.
     */
    private static final Map<UUID, ServerPlayer> FAKES = new HashMap<>();

    /**
     * Resets the server-wide mission data, so one test's missions and relays never leak into the
     * next, and returns that data so a test can seed relay entries directly.
     */
    private static MissionSavedData fresh(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        MissionSavedData data = MissionSavedData.get(level.m_7654_());
        data.reset();
        // The lambda reads FAKES on every lookup, so players that fake adds after this call are
        // still found.
        MissionService.playerResolver = (server, uuid) -> {
            ServerPlayer fake = FAKES.get(uuid);
            return fake != null ? fake : server.m_6846_().m_11259_(uuid);
        };
        return data;
    }

    /** The nearest standable spot within deploy range of the site, otherwise the
     *  heightmap surface above it. */
    private static BlockPos surface(ServerLevel level, BlockPos site) {
        // Loads the chunk holding the site first; block coordinate >> 4 gives the chunk index,
        // e.g. x = 37 lands in chunk 2 and x = -1 in chunk -1.
        level.m_6325_(site.m_123341_() >> 4, site.m_123343_() >> 4);
        // The nearest standable spot may be null, which canSettle treats as not settling.
        BlockPos dropBox = BlockRemovals.standableNear(level, site);
        int range = MissionsConfig.RELAY_DEPLOY_RANGE
                .get();
        // Horizontal distance only.
        boolean canSettle = dropBox != null
                && (double) ((dropBox.m_123341_() - site.m_123341_()) * (dropBox.m_123341_() - site.m_123341_())
                        + (dropBox.m_123343_() - site.m_123343_()) * (dropBox.m_123343_() - site.m_123343_()))
                        <= (double) range * range;
        // Example: a standable spot 3 east and 4 south of the site gives 9 + 16 = 25, accepted for
        // any range of 5 or more; otherwise the column's motion-blocking surface height at the
        // site's own x and z is used.
        return canSettle ? dropBox
                : new BlockPos(site.m_123341_(),
                        level.m_6924_(Heightmap.Types.MOTION_BLOCKING,
                                site.m_123341_(), site.m_123343_()),
                        site.m_123343_());
    }

    /**
     * Builds a fake player in a known blank state, so credits, reputation and back gear checks
     * compare against exact expected values.
     */
    private static ServerPlayer fake(GameTestHelper helper, String name) {
        // The UUID is derived from the name, so the same name always yields the same UUID and
        // overwrites its earlier FAKES entry.
        UUID uuid = UUID.nameUUIDFromBytes(
                ("fok_missions_relay_" + name).getBytes());
        ServerPlayer player = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(uuid, "[" + name + "]"));
        // Places the player at the template-relative spot (0.5, 1, 0.5), converted to world
        // coordinates.
        Vec3 pos = helper.m_177227_(new Vec3(0.5, 1, 0.5));
        player.m_6027_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        player.m_150109_().m_6211_();
        // Slot 8 of the augmentation slot container is emptied, so a leftover item there can't
        // pass or fail the back-gear checks; this does nothing if the player has no augmentation.
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(aug ->
                aug
                        .getSlotContainer().setStackInSlot(8, ItemStack.f_41583_));
        // Balance and the three reputation tracks start at zero, so reward checks can use plain
        // sums of config values.
        CreditsApi.setBalance(player, 0);
        for (ResourceLocation track : List.of(
                MissionService.MISSIONS_COMPLETED, MissionService.RELAYS_HELD,
                MissionService.MISSIONS_FAILED)) {
            ReputationApi.set(player, track, 0);
        }
        // Replaces the hunter data with what a newly constructed HunterPlayerData saves.
        HunterCapabilities.get(player).ifPresent(data -> data.load(new HunterPlayerData().save()));
        // Registered before TestBoards.full runs, so anything the mission code resolves from here
        // on sees this fake.
        FAKES.put(uuid, player);
        TestBoards.full(player);
        return player;
    }

    /**
     * Takes a relay, moves the player next to the settled site and deploys there. The condition
     * checks make a setup failure name its step ("take relay" or the deploy result) before the
     * test's own checks run.
     */
    private static MissionRecord deployed(GameTestHelper helper, ServerPlayer player) {
        helper.m_246336_(MissionService.take(player, MissionType.RELAY,
                player.m_20183_()) == MissionService.TakeResult.OK, "take relay");
        MissionRecord m = MissionService.owned(player);
        // The objective is run through surface, so the mast goes on a standable block within
        // deploy range.
        BlockPos site = surface(helper.m_177100_(), m.objective());
        // Stands the player at the block centre in x and 2.5 blocks along z from the site, near
        // enough for the deploy range check.
        player.m_6027_(site.m_123341_() + 0.5, site.m_123342_(), site.m_123343_() + 2.5);
        RelayService.DeployResult result = RelayService.deploy(player, site);
        helper.m_246336_(result == RelayService.DeployResult.OK, "deploy: " + result);
        return m;
    }

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void takeAndDeploy(GameTestHelper helper) {
        // Takes a relay, checks the worn kit and locks, then deploys: first too far away, then at
        // the site. It checks the mast, the dig-in deadline and the kit release, and ends by
        // abandoning.
        fresh(helper);
        ServerPlayer p = fake(helper, "rigger");
        MinecraftServer server = helper.m_177100_().m_7654_();

        helper.m_246336_(MissionService.take(p, MissionType.RELAY,
                p.m_20183_()) == MissionService.TakeResult.OK, "take");
        MissionRecord m = MissionService.owned(p);

        helper.m_246336_(GearApi.backStack(p).m_150930_(ModItems.RELAY_MAST_KIT.get()), "kit on the back");
        helper.m_246336_(FlightLocks.isLocked(p) && RecallLocks.isLocked(p), "worn: flight and recall locked");

        var site = m.objective();
        // The position call's result is passed to sqrt, so d is a distance in blocks, compared
        // against the configured band with 2 blocks of slack on each side.
        double d = Math.sqrt(p.m_20183_().m_123331_(site));
        helper.m_246336_(site != null
                && d >= MissionsConfig
                        .RELAY_DISTANCE_MIN.get() - 2
                && d <= MissionsConfig
                        .RELAY_DISTANCE_MAX.get() + 2, "site in band: " + d);
        helper.m_246336_(m.unmarkedSite(),
                "headless (no Lost Cities): surface fallback flagged unmarked");

        // Far away is refused; at the site it stands.
        helper.m_246336_(RelayService.deploy(p, p.m_20183_())
                == RelayService.DeployResult.TOO_FAR, "far from the site: refused");
        site = surface(helper.m_177100_(), site);
        p.m_6027_(site.m_123341_() + 0.5, site.m_123342_(), site.m_123343_() + 2.5);
        // Game time is taken before deploy, so the deadline must equal now plus dig-in seconds
        // times 20 ticks; e.g. 30 seconds gives now + 600.
        long now = server.m_129783_().m_46467_();
        var res = RelayService.deploy(p, site);
        helper.m_246336_(res == RelayService.DeployResult.OK, "deploy at the site: " + res);

        ServerLevel lvl = helper.m_177100_();
        helper.m_246336_(lvl.m_8055_(site).m_60713_(ModBlocks.RELAY_MAST.get()), "mast placed");
        helper.m_246336_(lvl.m_7702_(site) instanceof DropBoxBlockEntity be
                && m.id().equals(be.missionId()), "mast bound to the mission");
        helper.m_246336_(m.state() == MissionState.DIG_IN && m.stage() == 0
                && site.equals(m.relay().mastPos()), "digging in");
        helper.m_246336_(m.relay().digInEndsAt()
                == now + MissionsConfig
                        .RELAY_DIG_IN_SECONDS.get() * 20L, "dig-in deadline");
        helper.m_246336_(GearApi.backStack(p).m_41619_()
                && !RecallLocks.isLocked(p), "kit gone from the back, recall free");
        helper.m_246336_(site.equals(m.objective()), "objective is the mast");

        // After abandon the mast stays in place as a DropBoxBlock with DONE set, not removed at
        // once.
        MissionService.abandon(p);
        helper.m_246336_(lvl.m_8055_(site).m_60734_() instanceof DropBoxBlock
                && lvl.m_8055_(site).m_61143_(DropBoxBlock.DONE), "abandon: mast on its fuse");

        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void holdWavesAndIntegrity(GameTestHelper helper) {
        // Follows one mission through arming, pausing, repair, damage and three held waves to
        // completion and payout; the world time is put back in finally even if a check throws.
        fresh(helper);
        ServerPlayer p = fake(helper, "holder");
        MinecraftServer server = helper.m_177100_().m_7654_();
        ServerLevel lvl = helper.m_177100_();

        // Daytime, so the hold stays the wave path; the night path has its own test.
        long savedTime = lvl.m_46468_();
        // The saved time is restored in finally, so later tests don't inherit this daytime
        // setting.
        lvl.m_8615_(1000);
        try {
            MissionRecord m = deployed(helper, p);
            BlockPos mast = m.relay().mastPos();

            // Arm early: the lamp lights, wave one opens, the first probe pack fires.
            RelayService.useMast(p, mast, ItemStack.f_41583_);
            // A single sweep after arming moves waveTicks from 0 to 20, which shows one sweep
            // counts as one second of ticks.
            RelayService.sweep(server, m);
            helper.m_246336_(m.state() == MissionState.HOLD && m.stage() == 1
                    && !m.relay().night(), "armed early: holding, wave 1, day");
            helper.m_246336_(lvl.m_8055_(mast).m_61143_(DropBoxBlock.ARMED), "lamp lit");
            helper.m_246336_(m.relay().waveStarted()
                    && m.relay().packsFired() == 1 && m.relay().waveTicks() == 20,
                    "wave 1 opened, first probe pack, clock running");

            // An empty perimeter pauses the clock.
            p.m_6027_(mast.m_123341_() + 60.5, mast.m_123342_(), mast.m_123343_() + 0.5);
            // With the player moved 60 blocks east of the mast, the sweep leaves waveTicks at 20.
            RelayService.sweep(server, m);
            helper.m_246336_(m.relay().waveTicks() == 20, "clock paused with nobody defending");
            // The player goes back to 3.5 blocks from the mast, so the later sweeps count as
            // defended.
            p.m_6027_(mast.m_123341_() + 0.5, mast.m_123342_(), mast.m_123343_() + 3.5);

            // Integrity: iron repairs, once a second; a brace repairs more.
            m.relay().setIntegrity(50);
            // Both uses offer a four-iron stack, yet integrity rises only once, so the second use
            // within the same second is ignored rather than limited by the item count.
            RelayService.useMast(p, mast, new ItemStack(
                    Items.f_42416_, 4));
            helper.m_246336_(m.relay().integrity() == 50
                    + MissionsConfig
                            .RELAY_INTEGRITY_PER_IRON.get(), "iron repairs");
            RelayService.useMast(p, mast, new ItemStack(
                    Items.f_42416_, 4));
            helper.m_246336_(m.relay().integrity() == 50
                    + MissionsConfig
                            .RELAY_INTEGRITY_PER_IRON.get(), "once a second");
            RelayService.useMast(p, mast, new ItemStack(ModItems.MAST_BRACE.get()));
            // Expected value after the brace: starting 50, plus one iron repair, plus one brace
            // repair.
            int braced = 50
                    + MissionsConfig
                            .RELAY_INTEGRITY_PER_IRON.get()
                    + MissionsConfig
                            .RELAY_INTEGRITY_PER_BRACE.get();
            helper.m_246336_(m.relay().integrity() == braced, "brace repairs");

            // Infected at the mast wear it down; a bloater burst costs 15.
            Zombie z = EntityType.f_20501_
                    .m_20615_(lvl);
            z.m_7678_(mast.m_123341_() + 1.5, mast.m_123342_(), mast.m_123343_() + 0.5, 0, 0);
            // Only one infected stands at the mast, so the expected damage rate is exactly 1.
            z.m_21557_(true);
            lvl.m_7967_(z);
            helper.m_246336_(RelayService.integrityDamage(lvl, mast) == 1,
                    "one infected at the mast: 1 / s");
            // The zombie is removed before the burst check, so it adds no wear to the integrity
            // value compared there.
            z.m_146870_();
            helper.m_246336_(RelayService.bloaterBurst(lvl, mast.m_122030_(2)) == 1
                    && m.relay().integrity() == braced - 15, "bloater burst: -15");

            // Three waves held → the mast becomes a Federation Relay.
            for (int wave = 1; wave <= 3; wave++) {
                helper.m_246336_(m.stage() == wave, "on wave " + wave + ", got " + m.stage());
                m.relay().setWaveTicks(RelayService.waveSeconds(wave) * 20 - 20);
                m.relay().setWaveStarted(true);
                RelayService.sweep(server, m);
            }
            helper.m_246336_(m.state() == MissionState.COMPLETE,
                    "three waves held → complete, got " + m.state());
            // The balance started at zero in fake, so the relay reward plus the first-mission
            // bonus must be the whole balance.
            long expect = MissionsConfig
                    .REWARD_CREDITS_RELAY.get()
                    + MissionsConfig
                            .FIRST_MISSION_BONUS.get();
            helper.m_246336_(CreditsApi.getBalance(p) == expect,
                    "paid " + CreditsApi.getBalance(p) + ", expected " + expect);
            helper.m_246336_(ReputationApi.get(p, MissionService.RELAYS_HELD) == 1, "relays_held");
            helper.m_246336_(lvl.m_8055_(mast).m_60713_(ModBlocks.FEDERATION_RELAY.get()),
                    "the mast became a Federation Relay");
            helper.m_246336_(MissionService.data(server).relays(p.m_20148_()).size() == 1,
                    "relay recorded");
        } finally {
            lvl.m_8615_(savedTime);
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void relayFalls(GameTestHelper helper) {
        fresh(helper);
        ServerPlayer p = fake(helper, "faller");
        MinecraftServer server = helper.m_177100_().m_7654_();
        // Takes the mission through dig-in into failure by integrity alone.
        MissionRecord m = deployed(helper, p);
        BlockPos mast = m.relay().mastPos();

        // End the dig-in, then drop the mast's integrity to zero.
        m.relay().setDigInEndsAt(0);
        RelayService.sweep(server, m);
        m.relay().setIntegrity(0);
        RelayService.sweep(server, m);

        helper.m_246336_(m.state() == MissionState.FAILED, "fallen → failed, got " + m.state());
        helper.m_246336_(helper.m_177100_().m_8055_(mast)
                .m_61143_(DropBoxBlock.DONE), "mast on its fuse");
        helper.m_177412_();
    }

    /** A hold started at night pulses the lamp and pays the night bonus; domes
     *  are refused near a held mast and allowed again once it completes. */
    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void nightHoldAndDomeGuard(GameTestHelper helper) {
        // The world time is set before deploy, so the hold is already at night when dig-in ends;
        // it is restored in finally.
        fresh(helper);
        ServerPlayer p = fake(helper, "nightwatch");
        MinecraftServer server = helper.m_177100_().m_7654_();
        ServerLevel lvl = helper.m_177100_();
        long savedTime = lvl.m_46468_();
        lvl.m_8615_(14000);
        try {
            MissionRecord m = deployed(helper, p);
            BlockPos mast = m.relay().mastPos();

            // Dome guard: refused inside the exclusion, allowed past it.
            int exclusion = MissionsConfig
                    .RELAY_DOME_EXCLUSION.get();
            // A dome 10 blocks from the mast is refused during dig-in, while one 2 blocks past the
            // exclusion radius is allowed; this places the boundary between the two.
            helper.m_246336_(RelayService.domeRefused(lvl, mast.m_122030_(10)),
                    "dome inside the exclusion refused (dig-in)");
            helper.m_246336_(!RelayService.domeRefused(lvl, mast.m_122030_(exclusion + 2)),
                    "outside the exclusion allowed");

            // Through the dig-in: the hold starts at night.
            m.relay().setDigInEndsAt(0);
            RelayService.sweep(server, m);
            helper.m_246336_(m.relay().night(), "hold started at night");

            // The lamp pulses once its interval has passed.
            m.relay().setLastPulseAt(lvl.m_46467_() -
                    MissionsConfig
                            .RELAY_NIGHT_PULSE_SECONDS.get() * 20L);
            RelayService.sweep(server, m);
            helper.m_246336_(m.relay().lastPulseAt() == server.m_129783_().m_46467_(),
                    "night lamp pulsed");

            // Hold the night out: the night bonus lands with completion.
            for (int wave = m.stage(); wave <= 3; wave++) {
                m.relay().setWaveTicks(RelayService.waveSeconds(wave) * 20 - 20);
                m.relay().setWaveStarted(true);
                RelayService.sweep(server, m);
            }
            // Night hold: relay reward, first-mission bonus and night bonus together, with the
            // balance starting at zero.
            long expect = MissionsConfig
                    .REWARD_CREDITS_RELAY.get()
                    + MissionsConfig
                            .FIRST_MISSION_BONUS.get()
                    + MissionsConfig
                            .RELAY_NIGHT_BONUS.get();
            helper.m_246336_(m.state() == MissionState.COMPLETE
                    && CreditsApi.getBalance(p) == expect,
                    "night bonus paid: " + CreditsApi.getBalance(p));

            // Once complete, domes are allowed again.
            helper.m_246336_(!RelayService.domeRefused(lvl, mast.m_122030_(10)),
                    "no longer held: domes allowed");
        } finally {
            lvl.m_8615_(savedTime);
        }
        helper.m_177412_();
    }

    /** Only the owner may break a relay; at the per-player cap a completed hold
     *  places no new relay and pays the capped bonus; the brace is sold at the
     *  mission broker. */
    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void capBreakAndBrace(GameTestHelper helper) {
        // Runs ownership, cap and broker checks in one world, seeding relay entries directly
        // through the saved data returned by fresh.
        MissionSavedData data = fresh(helper);
        ServerPlayer p = fake(helper, "builder");
        ServerPlayer other = fake(helper, "vandal");
        MinecraftServer server = helper.m_177100_().m_7654_();
        ServerLevel lvl = helper.m_177100_();

        // Ownership: only the owner's break stands.
        BlockPos r = helper.m_177449_(new BlockPos(2, 1, 2));
        // A relay block is placed by hand and recorded for p, so onBreak can be tested without
        // completing a mission.
        lvl.m_7731_(r, ModBlocks.FEDERATION_RELAY.get().m_49966_(), 3);
        data.addRelay(p.m_20148_(),
                new MissionSavedData.RelayEntry(lvl.m_46472_(), r, null));
        // The vandal's break event must be cancelled and leave p's single entry in place.
        var vandal = new BlockEvent.BreakEvent(
                lvl, r, lvl.m_8055_(r), other);
        RelayService.onBreak(vandal);
        helper.m_246336_(vandal.isCanceled() && data.relays(p.m_20148_()).size() == 1,
                "someone else cannot break it");
        // The owner's break clears the entry.
        var owner = new BlockEvent.BreakEvent(
                lvl, r, lvl.m_8055_(r), p);
        RelayService.onBreak(owner);
        helper.m_246336_(!owner.isCanceled() && data.relays(p.m_20148_()).isEmpty(),
                "the owner can, and the entry goes");
        // The block is removed by hand here, because the break events were only passed to onBreak.
        lvl.m_7471_(r, false);

        // Fill the cap, then complete a held mission.
        for (int i = 0; i < MissionsConfig
                .RELAY_MAX_PER_PLAYER.get(); i++) {
            data.addRelay(p.m_20148_(), new MissionSavedData.RelayEntry(
                    lvl.m_46472_(), r.m_6630_(10 + i), null));
        }
        MissionRecord m = deployed(helper, p);
        BlockPos mast = m.relay().mastPos();
        // Dig-in ends at once, then three waves are finished with the same one-second-short setup
        // as the other tests.
        m.relay().setDigInEndsAt(0);
        RelayService.sweep(server, m);
        for (int wave = 1; wave <= 3; wave++) {
            m.relay().setWaveTicks(RelayService.waveSeconds(wave) * 20 - 20);
            m.relay().setWaveStarted(true);
            RelayService.sweep(server, m);
        }
        helper.m_246336_(m.state() == MissionState.COMPLETE, "completed");
        // At the cap, the mast block isn't turned into a Federation Relay and the count stays at
        // the cap.
        helper.m_246336_(!lvl.m_8055_(mast).m_60713_(ModBlocks.FEDERATION_RELAY.get())
                && data.relays(p.m_20148_()).size() ==
                        MissionsConfig
                                .RELAY_MAX_PER_PLAYER.get(),
                "no fourth relay");
        // Instead of a new relay, the payout adds the capped bonus to the relay reward and
        // first-mission bonus.
        long expect = MissionsConfig
                .REWARD_CREDITS_RELAY.get()
                + MissionsConfig
                        .FIRST_MISSION_BONUS.get()
                + MissionsConfig
                        .RELAY_CAPPED_BONUS.get();
        helper.m_246336_(CreditsApi.getBalance(p) == expect,
                "capped bonus: " + CreditsApi.getBalance(p));

        // The brace is offered at the mission broker.
        helper.m_246336_(BrokerCatalogLoader.get(
                new ResourceLocation("fok_kaos_missions", "mission_broker"))
                .map(c -> c.offers().stream().anyMatch(
                        o -> o.item() == ModItems.MAST_BRACE.get()))
                .orElse(false), "brace on the broker");
        helper.m_177412_();
    }
}
