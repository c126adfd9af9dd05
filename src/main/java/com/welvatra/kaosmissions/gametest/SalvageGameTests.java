/*
 * Drives the Salvage mission directly through its service calls (take, forced block placement,
 * channel holds and ticks, the box insert, a ticker sweep) instead of waiting on real world ticks,
 * so every step and assertion runs inside one call of each test method. Each test first calls
 * fresh, which wipes the mission saved data and installs a player resolver. It then calls fake,
 * which builds fake players with zeroed credits, reputation and hunter data and registers them in
 * the static FAKES map. The resolver reads FAKES at lookup time, so MissionService can find fake
 * players that the server's player list does not hold.
 */
package com.welvatra.kaosmissions.gametest;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.api.GearApi;
import com.welvatra.credits.api.CreditsApi;
import com.welvatra.credits.api.ReputationApi;
import com.welvatra.kaoshunter.board.HunterCapabilities;
import com.welvatra.kaoshunter.board.HunterPlayerData;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaosmissions.ambush.FightDirector;
import com.welvatra.kaosmissions.block.DropBoxBlock;
import com.welvatra.kaosmissions.block.SalvageChannel;
import com.welvatra.kaosmissions.block.SalvageNodeBlock;
import com.welvatra.kaosmissions.block.SalvageNodeBlockEntity;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.item.MissionPayloadItem;
import com.welvatra.kaosmissions.mission.BlockRemovals;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionSavedData;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionState;
import com.welvatra.kaosmissions.mission.MissionTicker;
import com.welvatra.kaosmissions.mission.MissionType;
import com.welvatra.kaosmissions.mission.PayloadHandler;
import com.welvatra.kaosmissions.registry.ModBlocks;
import com.welvatra.kaosmissions.registry.ModItems;
import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for the Salvage mission type.
 *
 * <p>One test walks the whole loop — node placement, the hold channel and its failure modes
 * (a hit cancels, letting go cancels, a break attempt never counts), extraction, the return box,
 * the insert, the uplink mark and the payout. The other checks the death rules (carrying the core
 * fails the mission; empty-handed does not) and that nodes are removed once their mission is gone.
 */
@GameTestHolder("fok_kaos_missions")
@PrefixGameTestTemplate(false)
public final class SalvageGameTests {

    private static final String TEMPLATE = "empty";
    /**
     * Keyed by a UUID derived from the fake's name, so reusing a name in a later test overwrites
     * the earlier entry rather than adding a second one.
     */
    private static final Map<UUID, ServerPlayer> FAKES = new HashMap<>();

    private SalvageGameTests() {
    }

    /**
     * The test finishes within this single call; the 600-tick timeout only matters if succeed is
     * never reached.
     */
    @GameTest(template = TEMPLATE, timeoutTicks = 600)
    public static void salvageRunEndToEnd(GameTestHelper helper) {
        // Starts from wiped saved data so no earlier mission blocks the take, and the
        // first-mission bonus counted in expectedPay applies.
        fresh(helper);
        ServerPlayer player = fake(helper, "salvager");
        // Used only to show that someone other than the owner cannot start the channel.
        ServerPlayer stranger = fake(helper, "stranger");
        ServerLevel level = helper.getLevel();

        // The player's own position is the origin here, and the node distance band below is
        // measured from that same position.
        helper.assertTrue(MissionService.take(player, MissionType.SALVAGE, player.blockPosition())
                        == MissionService.TakeResult.OK,
                "take");
        MissionRecord mission = MissionService.owned(player);

        // --- extraction site -------------------------------------------------------------------
        BlockRemovals.placeNow(helper.getLevel(), mission);
        // placeNow forces the node into the world now, so its position and block can be checked
        // without waiting for the ticker.
        BlockPos node = mission.nodePos();
        helper.assertTrue(node != null && mission.boxPos() == null
                        && mission.unmarkedSite(),
                "no Outbreak here: node on an unmarked surface site, no box yet");
        // The distance is Euclidean between integer block positions, so each bound gets one block
        // of slack. For example, with a minimum of 100, a distance of 99.5 still passes.
        double distance = Math.sqrt(node.distSqr(player.blockPosition()));
        helper.assertTrue(distance >= MissionsConfig.SALVAGE_DISTANCE_MIN.get() - 1
                        && distance <= MissionsConfig.SALVAGE_DISTANCE_MAX.get() + 1,
                "node out of band: " + distance);
        // Read once and reused for the block cast and both break attempts below.
        BlockState state = level.getBlockState(node);
        helper.assertTrue(state.getBlock() == ModBlocks.SALVAGE_NODE.get()
                        && state.getValue(SalvageNodeBlock.STAGE) == 0,
                "node not placed at " + node + ": " + state);
        // The pattern binding be only exists when the block entity really is a
        // SalvageNodeBlockEntity, so a missing or wrong entity fails the assertion instead of
        // throwing.
        helper.assertTrue(level.getBlockEntity(node) instanceof SalvageNodeBlockEntity be
                        && mission.id().equals(be.missionId()),
                "node entity mission id");
        // The core only appears on the back after extraction, so the back must still be empty
        // right after the take.
        helper.assertTrue(GearApi.backStack(player).isEmpty(), "Salvage issues no payload at take");

        // --- the channel: timing, starting, restarting, failure modes --------------------------
        Vec3 besideNode = Vec3.atBottomCenterOf(node.east(2));
        // Both players stand two blocks east of the node, so the owner and the stranger make their
        // hold checks from the same spot.
        player.setPos(besideNode.x, besideNode.y, besideNode.z);
        stranger.setPos(besideNode.x, besideNode.y, besideNode.z);

        SalvageNodeBlock block = (SalvageNodeBlock) state.getBlock();
        // A netherite pickaxe is the strongest vanilla tool, so zero destroy progress with it
        // shows that tool choice cannot mine the node.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.NETHERITE_PICKAXE));
        helper.assertTrue(block.getDestroyProgress(state, player, level, node) == 0.0F,
                "the node must not be mineable");
        // A false return means the block stays. The stage and mission state are checked too, so a
        // break attempt cannot quietly advance anything.
        helper.assertTrue(!block.onDestroyedByPlayer(state, level, node, player, true,
                        Fluids.EMPTY.defaultFluidState())
                        && level.getBlockState(node).getValue(SalvageNodeBlock.STAGE) == 0
                        && mission.state() == MissionState.OUTBOUND,
                "a break attempt must change nothing");
        helper.assertTrue(SalvageChannel.hold(stranger, node) == SalvageChannel.HoldResult.NOT_YOURS
                        && !SalvageChannel.holding(stranger)
                        && mission.state() == MissionState.OUTBOUND,
                "stranger must not start the hold");

        // The hold length is in ticks at 20 per second. For example, 10 seconds gives 200 ticks.
        int holdTicks = SalvageChannel.totalTicks();
        helper.assertTrue(holdTicks == MissionsConfig.NODE_SALVAGE_SECONDS.get() * 20,
                "hold length follows nodeSalvageSeconds");

        // The owner's first hold moves the mission from OUTBOUND to EXTRACTING and starts the
        // first fight, as the next assertion checks.
        helper.assertTrue(SalvageChannel.hold(player, node) == SalvageChannel.HoldResult.STARTED,
                "first hold starts the channel");
        helper.assertTrue(mission.state() == MissionState.EXTRACTING && mission.nodeFightStarted(),
                "first hold should start extraction and fight 1");

        // Half the hold (100 of 200 ticks in the example) should have opened the node to stage 2.
        holdFor(player, node, holdTicks / 2);
        helper.assertTrue(SalvageChannel.holding(player)
                        && level.getBlockState(node).getValue(SalvageNodeBlock.STAGE) == 2,
                "half a hold should open stage 2, got " + level.getBlockState(node));

        // Calls the hurt handler directly with a 1-damage event instead of damaging the player
        // through the world.
        SalvageChannel.onHurt(new LivingHurtEvent(player,
                level.damageSources().generic(), 1.0f));
        helper.assertTrue(!SalvageChannel.holding(player), "a hit must cancel the hold");
        // A cancel resets the visible stage to 0 but keeps the node block in place.
        helper.assertTrue(level.getBlockState(node).getBlock() == ModBlocks.SALVAGE_NODE.get()
                        && level.getBlockState(node).getValue(SalvageNodeBlock.STAGE) == 0,
                "a cancelled node seals back to stage 0");
        helper.assertTrue(mission.state() == MissionState.EXTRACTING,
                "cancelling the hold keeps the mission extracting");

        helper.assertTrue(SalvageChannel.hold(player, node) == SalvageChannel.HoldResult.STARTED,
                "hold restarts after a cancel");
        // Runs RELEASE_GRACE_TICKS plus one ticks with no hold re-sent, one more than the grace
        // allows. For example, a grace of 5 gives 6 ticks, so the release takes effect.
        for (int i = 0; i <= SalvageChannel.RELEASE_GRACE_TICKS; i++) {
            SalvageChannel.tick(player.server);
        }
        helper.assertTrue(!SalvageChannel.holding(player), "letting go must cancel the hold");
        helper.assertTrue(SalvageChannel.hold(player, node) == SalvageChannel.HoldResult.STARTED,
                "hold restarts again");

        // A full-length hold from a fresh start completes the extraction; holdFor stops re-sending
        // once the channel closes.
        holdFor(player, node, holdTicks);
        helper.assertTrue(!SalvageChannel.holding(player), "channel should close on extraction");
        helper.assertTrue(level.getBlockState(node).isAir(), "node should be gone after the full hold");
        // Extraction removes the node and picks the return box position in the same step.
        helper.assertTrue(mission.state() == MissionState.RETURNING && mission.boxPos() != null,
                "should be RETURNING with a box");

        // A second forced placement puts down what the RETURNING state needs, which is the box and
        // the core on the player's back.
        BlockRemovals.placeNow(helper.getLevel(), mission);
        helper.assertTrue(MissionPayloadItem.isPayloadFor(GearApi.backStack(player), mission)
                        && GearApi.backStack(player).getItem() == ModItems.TECH_CORE.get(),
                "core should be shouldered");
        // The return band is measured from the extracted node, not from the player or the take
        // origin, with the same one-block slack.
        double walk = Math.sqrt(mission.boxPos().distSqr(node));
        helper.assertTrue(walk >= MissionsConfig.SALVAGE_RETURN_DISTANCE_MIN.get() - 1
                        && walk <= MissionsConfig.SALVAGE_RETURN_DISTANCE_MAX.get() + 1,
                "return box out of band: " + walk);
        helper.assertTrue(level.getBlockState(mission.boxPos()).getBlock() == ModBlocks.DROP_BOX.get(),
                "return box not placed");
        helper.assertTrue(mission.objective().equals(mission.boxPos()),
                "beacon should now point at the box");

        // --- the insert ------------------------------------------------------------------------
        Vec3 besideBox = Vec3.atBottomCenterOf(mission.boxPos().east(2));
        // Moves next to the box so the insert is made from close by.
        player.setPos(besideBox.x, besideBox.y, besideBox.z);
        helper.assertTrue(DropBoxBlock.insert(player, mission.boxPos()) == DropBoxBlock.InsertResult.OK,
                "insert core");
        helper.assertTrue(mission.state() == MissionState.UPLINK && mission.boxFightStarted(),
                "uplink + fight 2");

        // --- the short hunt, then the payout ----------------------------------------------------
        MarkEntity mark = FightDirector.lastSpawnedMark();
        // orElse("") turns a mark with no definition into a failed comparison instead of an
        // exception.
        helper.assertTrue(mark != null
                        && mark.isAlive()
                        && mission.id().equals(mark.mission())
                        && mark.definition()
                        .map(def -> def.tier().id()).orElse("")
                        .equals(MissionsConfig.UPLINK_MARK_TIER_SALVAGE.get()),
                "expected a " + MissionsConfig.UPLINK_MARK_TIER_SALVAGE.get() + " mark at the Salvage uplink");
        // Puts the uplink counter one second (20 ticks) short of the full length, so the single
        // sweep below finishes the uplink. For example, 30 seconds gives 580 ticks.
        mission.setUplinkTicks(MissionService.uplinkSeconds(MissionType.SALVAGE) * 20 - 20);
        MissionTicker.sweep(player.server);

        // The balance was zeroed in fake, so the payout must be exactly the Salvage reward plus
        // the first-mission bonus.
        long expectedPay = MissionsConfig.REWARD_CREDITS_SALVAGE.get() + MissionsConfig.FIRST_MISSION_BONUS.get();
        // A null owned mission shows the sweep closed the mission after paying out.
        helper.assertTrue(MissionService.owned(player) == null
                        && CreditsApi.getBalance(player) == expectedPay,
                "paid " + CreditsApi.getBalance(player) + ", expected " + expectedPay);
        // The track was set to 0 in fake, so one completion reads as 1.
        helper.assertTrue(ReputationApi.get(player, MissionService.SALVAGE_COMPLETED) == 1,
                "salvage track");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE, timeoutTicks = 600)
    public static void deathRulesAndNodeCleanup(GameTestHelper helper) {
        // The saved data is kept so the archive can be read after the failure.
        MissionSavedData data = fresh(helper);
        ServerPlayer player = fake(helper, "unlucky");
        ServerLevel level = helper.getLevel();

        helper.assertTrue(MissionService.take(player, MissionType.SALVAGE, player.blockPosition())
                        == MissionService.TakeResult.OK,
                "take");
        MissionRecord mission = MissionService.owned(player);
        BlockRemovals.placeNow(level, mission);
        BlockPos node = mission.nodePos();
        helper.assertTrue(level.getBlockState(node).is(ModBlocks.SALVAGE_NODE.get()),
                "node placed for the test");

        // --- empty-handed is fine ---------------------------------------------------------------
        PayloadHandler.onDeath(new LivingDeathEvent(player,
                level.damageSources().genericKill()));
        // The identity check shows the very same record is still owned after the death, not a
        // replacement.
        helper.assertTrue(MissionService.owned(player) == mission,
                "death without the core must not fail the mission");

        // --- carrying the core (slot 8) loses the run -------------------------------------------
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(aug ->
                aug.getSlotContainer().setStackInSlot(8,
                        MissionPayloadItem.create(MissionType.SALVAGE, mission.id())));
        // The second death happens with a payload for this mission in augment slot 8, the slot
        // fake clears.
        PayloadHandler.onDeath(new LivingDeathEvent(player,
                level.damageSources().genericKill()));
        helper.assertTrue(MissionService.owned(player) == null,
                "death with the core should fail the mission");
        // The newest archive entry is the last in the list, and its State tag holds the mission's
        // end state as a lower-case string.
        List<CompoundTag> archive = data.archiveOf(player.getUUID());
        helper.assertTrue("failed".equals(archive.get(archive.size() - 1).getString("State")),
                "archived as FAILED");
        // The failure must also take the core back off the player.
        helper.assertTrue(GearApi.backStack(player).isEmpty(), "core should be stripped on failure");

        // --- the node never outlives its mission (chunk was loaded, so the removal lands now) ---
        helper.assertTrue(level.getBlockState(node).isAir(),
                "node should be removed when the mission ends (chunk was loaded)");

        // A node pointing at an unknown mission removes itself on its server tick.
        BlockPos stray = helper.absolutePos(new BlockPos(2, 1, 2));
        // Flag 3 combines the block-update and send-to-clients flags.
        level.setBlock(stray, ModBlocks.SALVAGE_NODE.get().defaultBlockState(), 3);
        ((SalvageNodeBlockEntity) level.getBlockEntity(stray)).setMissionId(UUID.randomUUID());
        // Calls the server tick directly, so the self-check runs without waiting for a level tick.
        SalvageNodeBlockEntity.serverTick(level, stray, level.getBlockState(stray),
                (SalvageNodeBlockEntity) level.getBlockEntity(stray));
        helper.assertTrue(level.getBlockState(stray).isAir(),
                "stray node should validate itself away");
        helper.succeed();
    }

    // --- helpers -------------------------------------------------------------------------------

    /** Ticks the channel, re-sending the hold every 4 ticks while it is still open. */
    private static void holdFor(ServerPlayer player, BlockPos node, int ticks) {
        // For example, with 100 ticks the hold is re-sent at ticks 0, 4, …, 96 (25 times), as long
        // as the channel stays open.
        for (int i = 0; i < ticks; i++) {
            // The holding check stops a re-send after the channel has closed, which would
            // otherwise try to hold a node that is already gone.
            if (i % 4 == 0 && SalvageChannel.holding(player)) {
                SalvageChannel.hold(player, node);
            }
            SalvageChannel.tick(player.server);
        }
    }

    private static MissionSavedData fresh(GameTestHelper helper) {
        // The saved data is shared for the whole server, so it is reset here to clear missions and
        // archives left by other tests.
        MissionSavedData data = MissionSavedData.get(helper.getLevel().getServer());
        data.reset();
        // Replaced on every call. A UUID found in FAKES resolves to the fake, and any other UUID
        // goes to the real player list.
        MissionService.playerResolver = (server, uuid) -> FAKES.containsKey(uuid)
                ? FAKES.get(uuid)
                : server.getPlayerList().getPlayer(uuid);
        return data;
    }

    private static ServerPlayer fake(GameTestHelper helper, String name) {
        // nameUUIDFromBytes gives the same UUID for the same name every run, so repeated calls
        // with one name refer to the same fake.
        UUID uuid = UUID.nameUUIDFromBytes(("fok_missions_salvage_test_" + name).getBytes());
        ServerPlayer player = FakePlayerFactory.get(helper.getLevel(),
                new GameProfile(uuid, "[" + name + "]"));
        // Places the fake one block into the test structure, using coordinates relative to it.
        Vec3 feet = helper.absoluteVec(new Vec3(1.0, 1.0, 1.0));
        player.setPos(feet.x, feet.y, feet.z);
        // Clears the inventory and augment slot 8 so items left from an earlier test, such as a
        // core, cannot affect this one.
        player.getInventory().clearContent();
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(aug ->
                aug.getSlotContainer().setStackInSlot(8, ItemStack.EMPTY));
        CreditsApi.setBalance(player, 0L);
        // Zeroes each of the four mission tracks, so counts read later start from 0.
        for (ResourceLocation track : List.of(
                MissionService.MISSIONS_COMPLETED, MissionService.COURIER_COMPLETED,
                MissionService.SALVAGE_COMPLETED, MissionService.MISSIONS_FAILED)) {
            ReputationApi.set(player, track, 0);
        }
        // Loads the tag of a newly built HunterPlayerData, which resets the player's hunter state
        // to its defaults.
        HunterCapabilities.get(player).ifPresent(data -> data.load(new HunterPlayerData().save()));
        FAKES.put(uuid, player);
        TestBoards.full(player);
        return player;
    }
}
