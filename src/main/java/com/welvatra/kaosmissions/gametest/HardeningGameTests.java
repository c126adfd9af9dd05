package com.welvatra.kaosmissions.gametest;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.api.GearApi;
import com.welvatra.credits.api.CreditsApi;
import com.welvatra.credits.api.ReputationApi;
import com.welvatra.kaoshunter.board.HunterCapabilities;
import com.welvatra.kaoshunter.board.HunterPlayerData;
import com.welvatra.kaoshunter.spawn.PlacementValidator;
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
import com.welvatra.kaosmissions.mission.Placement;
import com.welvatra.kaosmissions.registry.ModBlocks;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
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
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Mission edge cases: unloaded removals queue and drain safely; queued sites in water
 * relocate or re-roll; a queued box reads the real surface; stale cargo fails its mission and is
 * purged from chests; an offline carrier pauses the orphan clock; expiry survives a save/load;
 * and the helper rules all hold.
 */
@GameTestHolder("fok_kaos_missions")
@PrefixGameTestTemplate(false)
public final class HardeningGameTests {

    private HardeningGameTests() {}

    private static final String TEMPLATE = "empty";
    // Height of the flat test floor laid by layer().
    private static final int LAYER_Y = 200;

    /** A removal aimed at an unloaded chunk is queued, and drained shortly after the chunk loads,
     *  not inside the load itself. */
    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void unloadedRemovalIsQueuedThenDrainedOnLoad(GameTestHelper helper) {
        MissionSavedData data = fresh(helper);
        ServerLevel level = helper.m_177100_();
        // An offset of 20,000 blocks on both axes puts the target far outside any chunk the test
        // structure keeps loaded, so the removal cannot act immediately.
        BlockPos far = new BlockPos(helper.m_177449_(BlockPos.f_121853_).m_123341_() + 20_000, 64,
                helper.m_177449_(BlockPos.f_121853_).m_123343_() + 20_000);
        // If the chunk happens to be loaded already, the removal would run at once and the queue
        // assertions below would be meaningless, so the test stops early instead.
        helper.m_246336_(!level.m_46805_(far), "test needs an unloaded chunk at " + far);

        BlockRemovals.remove(level.m_7654_(), level, far, ModBlocks.DROP_BOX.get(), true);
        helper.m_246336_(data.pendingRemovals().size() == 1
                && data.pendingRemovals().get(0).pos().equals(far), "removal should be queued for the unloaded chunk");

        // Loading here is what queues the deferred drain; the queue must still hold the removal
        // right after this call, proving the drain runs on a later tick rather than inside the
        // load.
        level.m_46865_(far); // force-load the chunk
        helper.m_246336_(data.pendingRemovals().size() == 1,
                "the drain must be deferred, not run inside the chunk load");
        // Two ticks gives the deferred drain a chance to run before the queue is checked again;
        // the test timeout of 400 ticks leaves ample slack.
        helper.m_177306_(2, () -> {
            helper.m_246336_(data.pendingRemovals().isEmpty(),
                    "deferred drain should have emptied the queue, left " + data.pendingRemovals().size());
            helper.m_177412_();
        });
    }

    /**
     * A queued site inside a water-flooded chunk must recover to a standable column in a loaded
     * neighbouring chunk instead of stranding the mission. Proves the sweep + the re-placement
     * search land the drop box on the neighbouring dry column.
     */
    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void queuedSiteInWaterUsesLoadedNeighbourChunk(GameTestHelper helper) {
        MissionSavedData data = fresh(helper);
        ServerLevel level = helper.m_177100_();
        ServerPlayer player = fake(helper, "wader");
        ChunkPos chunk = new ChunkPos(helper.m_177449_(BlockPos.f_121853_));
        ChunkPos east = new ChunkPos(chunk.f_45578_ + 1, chunk.f_45579_);
        // Water fills the queued chunk and stone fills its eastern neighbour, so the neighbour is
        // the only place a box can stand.
        layer(level, chunk, Blocks.f_49990_.m_49966_());
        layer(level, east, Blocks.f_50069_.m_49966_());
        try {
            // Y 201 is the air layer just above the floor at 200, which is where a box would sit
            // on dry ground.
            BlockPos queued = new BlockPos(chunk.m_151390_(), 201, chunk.m_151393_());
            BlockPos found = BlockRemovals.standableNear(level, queued);
            helper.m_246336_(found != null && !new ChunkPos(found).equals(chunk),
                    "a neighbouring loaded chunk is searched: " + found);
            helper.m_246336_(PlacementValidator.standable(level, found), "the neighbour column is standable");

            helper.m_246336_(MissionService.take(player, MissionType.COURIER, player.m_20183_())
                    == MissionService.TakeResult.OK, "take courier");
            MissionRecord record = MissionService.owned(player);
            data.addPendingPlacement(new MissionSavedData.PendingPlacement(
                    level.m_46472_(), queued, MissionSavedData.PendingPlacement.PlacementKind.BOX, record.id()));

            // Sweeping the chunk runs the queued placement, the path the relocation has to take.
            BlockRemovals.sweepPlacements(level, chunk);

            helper.m_246336_(record.state().isLive(), "the run survives a water chunk, state " + record.state());
            helper.m_246336_(record.boxPos() != null && record.boxPos().equals(found),
                    "box relocated next door, got " + record.boxPos());
            helper.m_246336_(level.m_8055_(record.boxPos()).m_60713_(ModBlocks.DROP_BOX.get()),
                    "box placed next door");
            helper.m_177412_();
        } finally {
            // Cleanup runs in finally so the flooded and stone layers are removed even when an
            // assertion throws, keeping later tests free of them.
            clear(level, chunk);
            clear(level, east);
        }
    }

    /**
     * A queued site whose whole 3x3 neighbourhood is open water must re-roll a fresh cell (low
     * attempt) rather than fail the mission outright; past the attempt cap it fails.
     */
    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void queuedSiteInWaterRerollsInsteadOfFailing(GameTestHelper helper) {
        MissionSavedData data = fresh(helper);
        ServerLevel level = helper.m_177100_();
        ServerPlayer player = fake(helper, "sailor");
        ChunkPos centre = new ChunkPos(helper.m_177449_(BlockPos.f_121853_));
        List<ChunkPos> flooded = new ArrayList<>();
        // All nine chunks in the 3x3 block are flooded so that the neighbour search has nowhere
        // dry to fall back on.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                flooded.add(new ChunkPos(centre.f_45578_ + dx, centre.f_45579_ + dz));
            }
        }
        flooded.forEach(chunk -> layer(level, chunk, Blocks.f_49990_.m_49966_()));
        try {
            BlockPos queued = new BlockPos(centre.m_151390_(), 201, centre.m_151393_());
            helper.m_246336_(BlockRemovals.standableNear(level, queued) == null, "nowhere to stand on open water");

            helper.m_246336_(MissionService.take(player, MissionType.COURIER, player.m_20183_())
                    == MissionService.TakeResult.OK, "take courier");
            MissionRecord record = MissionService.owned(player);
            data.addPendingPlacement(new MissionSavedData.PendingPlacement(
                    level.m_46472_(), queued, MissionSavedData.PendingPlacement.PlacementKind.BOX, record.id()));

            BlockRemovals.sweepPlacements(level, centre);

            helper.m_246336_(record.state().isLive(), "a re-roll keeps the run alive, state " + record.state());
            helper.m_246336_(record.boxPos() != null && !record.boxPos().equals(queued),
                    "box re-rolled away from the water, got " + record.boxPos());
            // Either it placed on the new cell or it is queued again for another pass (attempt 1).
            boolean placed = level.m_8055_(record.boxPos()).m_60713_(ModBlocks.DROP_BOX.get());
            boolean queuedAgain = data.pendingPlacements().stream().anyMatch(
                    each -> each.missionId().equals(record.id()) && each.attempt() == 1);
            helper.m_246336_(placed || queuedAgain, "the re-rolled box is placed, or queued with attempt 1: placed="
                    + placed + " queued=" + queuedAgain);

            // Past the relocation cap the run fails.
            data.pendingPlacements().stream().filter(each -> each.missionId().equals(record.id()))
                    .toList().forEach(data::removePending);
            // An attempt count of 3 seeds the placement at the relocation cap, so the next sweep
            // must fail the run rather than re-roll again.
            data.addPendingPlacement(new MissionSavedData.PendingPlacement(
                    level.m_46472_(), queued, MissionSavedData.PendingPlacement.PlacementKind.BOX, record.id(),
                    BlockRemovals.MAX_REROLLS));
            BlockRemovals.sweepPlacements(level, centre);
            helper.m_246336_(record.state() == MissionState.FAILED,
                    "past the cap the run fails, state " + record.state());
            helper.m_246336_(data.involving(player.m_20148_()).isEmpty(), "failed run archived");
            helper.m_177412_();
        } finally {
            flooded.forEach(chunk -> clear(level, chunk));
        }
    }

    /**
     * A queued site must read the column's real top, not a stale heightmap, and a roofed site
     * must be found on its floor, out from under the roof.
     */
    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void queuedSiteReadsTheRealSurface(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        ChunkPos chunk = new ChunkPos(helper.m_177449_(BlockPos.f_121853_));
        // This keeps the test clear of the 200 to 202 layers written by layer(), so the two kinds
        // of floor never overlap.
        int ground = 230; // above the flat test layers at 200-202
        // A pillar that only the CHUNK sees: written into section storage without touching the
        // level (no block update), so the heightmap keeps reporting the pre-pillar top.
        LevelChunk loaded = level.m_6325_(chunk.f_45578_, chunk.f_45579_);
        BlockPos middle = new BlockPos(chunk.m_151390_(), ground + 1, chunk.m_151393_());
        // Two stone layers across the whole chunk give a flat floor at ground.
        try {
            for (int x = chunk.m_45604_(); x <= chunk.m_45608_(); x++) {
                for (int z = chunk.m_45605_(); z <= chunk.m_45609_(); z++) {
                    level.m_7731_(new BlockPos(x, ground - 1, z), Blocks.f_50069_.m_49966_(), 2);
                    level.m_7731_(new BlockPos(x, ground, z), Blocks.f_50069_.m_49966_(), 2);
                }
            }
            // Writing straight into the chunk section skips block updates, so the heightmap still
            // reports the floor at 230 while the real column tops out at 234; the local
            // coordinates are masked with & 15 because section storage is indexed 0 to 15.
            for (int y = ground + 1; y <= ground + 4; y++) {
                loaded.m_183278_(loaded.m_151564_(y)).m_62991_(
                        middle.m_123341_() & 15, y & 15, middle.m_123343_() & 15,
                        Blocks.f_50069_.m_49966_(), false);
            }
            Placement.Ground top = Placement.groundAt(level, middle.m_123341_(), middle.m_123343_());
            // With the pillar occupying 231 to 234, the first free cell above it is 235, which is
            // ground + 5; a result of 231 would mean the stale heightmap was read instead.
            helper.m_246336_(top != null && top.pos().m_123342_() == ground + 5 && top.grounded(),
                    "the pillar's top, not the heightmap: " + top);

            // A roofed site (roof at ground+6) must be found on the floor, out from under the roof.
            BlockPos roofed = middle.m_7918_(-5, 0, -5); // clear of the pillar, elsewhere in the chunk
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    level.m_7731_(new BlockPos(roofed.m_123341_() + dx, ground + 6, roofed.m_123343_() + dz),
                            Blocks.f_50069_.m_49966_(), 2);
                }
            }
            BlockPos found = BlockRemovals.standableNear(level, roofed);
            // The floor top is 230, so a standable result must sit at 231; a result at 237 would
            // mean the search landed on top of the roof.
            helper.m_246336_(found != null && found.m_123342_() == ground + 1,
                    "on the ground, not the roof: " + found);
            // The roof spans two blocks either side of the queued spot, so a result more than 2
            // blocks away on either axis is out from under it.
            helper.m_246336_(Math.abs(found.m_123341_() - roofed.m_123341_()) > 2
                    || Math.abs(found.m_123343_() - roofed.m_123343_()) > 2,
                    "out from under the roof: " + found);
            helper.m_177412_();
        } finally {
            for (int x = chunk.m_45604_(); x <= chunk.m_45608_(); x++) {
                for (int z = chunk.m_45605_(); z <= chunk.m_45609_(); z++) {
                    for (int y = ground - 1; y <= ground + 6; y++) {
                        level.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
        }
    }

    /** Flat test floor high above the template's build area: the given floor, then two layers of air. */
    private static void layer(ServerLevel level, ChunkPos chunk, BlockState floor) {
        // Loading the chunk first ensures the setBlock calls below land in a loaded chunk.
        level.m_6325_(chunk.f_45578_, chunk.f_45579_);
        for (int x = chunk.m_45604_(); x <= chunk.m_45608_(); x++) {
            for (int z = chunk.m_45605_(); z <= chunk.m_45609_(); z++) {
                // Flag 2 sends the change to clients without neighbour updates, so flooding the
                // floor does not set off water flow or other reactions.
                level.m_7731_(new BlockPos(x, LAYER_Y, z), floor, 2);
                level.m_7731_(new BlockPos(x, 201, z), Blocks.f_50016_.m_49966_(), 2);
                level.m_7731_(new BlockPos(x, 202, z), Blocks.f_50016_.m_49966_(), 2);
            }
        }
    }

    /**
     * This clears only the 200 to 202 band written by layer(); blocks placed at any other height
     * are left in place.
     */
    private static void clear(ServerLevel level, ChunkPos chunk) {
        for (int x = chunk.m_45604_(); x <= chunk.m_45608_(); x++) {
            for (int z = chunk.m_45605_(); z <= chunk.m_45609_(); z++) {
                for (int y = 200; y <= 202; y++) {
                    level.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 2);
                }
            }
        }
    }

    /** Cargo left in a chest fails its mission once the orphan clock runs out, and is purged when the chest is opened. */
    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void chestStashedPayloadFailsAndPurges(GameTestHelper helper) {
        MissionSavedData data = fresh(helper);
        ServerPlayer player = fake(helper, "stasher");
        ServerLevel level = helper.m_177100_();
        helper.m_246336_(MissionService.take(player, MissionType.COURIER, player.m_20183_())
                == MissionService.TakeResult.OK, "take");
        MissionRecord record = MissionService.owned(player);

        // Take the cargo off the back slot, then stash it in a chest.
        ItemStack cargo = GearApi.backStack(player).m_41777_();
        // Slot 8 of the augmentation container is emptied, the same slot fake() clears, so the
        // player no longer holds the cargo being stashed.
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(augs -> augs.getSlotContainer()
                .setStackInSlot(8, ItemStack.f_41583_));

        BlockPos chestPos = helper.m_177449_(new BlockPos(2, 1, 2));
        level.m_7731_(chestPos, Blocks.f_50087_.m_49966_(), 3);
        ChestBlockEntity chest = (ChestBlockEntity) level.m_7702_(chestPos);
        chest.m_6836_(0, cargo);
        long now = level.m_46467_();
        // The orphan limit is in minutes; 1200 ticks make a minute at 20 ticks a second, and the
        // extra -1 pushes the timestamp just past the limit. With a 10-minute setting the value is
        // now minus 12,001.
        record.setCargoLastHeldAt(now - MissionsConfig.CARGO_ORPHAN_MINUTES.get() * 1200L - 1);

        MissionTicker.sweep(player.f_8924_);
        helper.m_246336_(MissionService.owned(player) == null, "orphaned cargo should fail the mission");
        List<CompoundTag> archive = data.archiveOf(player.m_20148_());
        // This reads the newest archive entry, which is the last one in the list.
        helper.m_246336_("failed".equals(archive.get(archive.size() - 1).m_128461_("State")), "archived as FAILED");
        helper.m_246336_(MissionPayloadItem.isPayload(chest.m_8020_(0)),
                "chest should still hold the stale cargo before any open");

        // Opening the chest sweeps the stale cargo out.
        ChestMenu menu = ChestMenu.m_39237_(1, player.m_150109_(), chest);
        // The purge needs a menu over the chest, so the menu is built by hand here to stand in for
        // the player opening it.
        int purged = PayloadHandler.purgeStale(player.f_8924_, menu);
        helper.m_246336_(purged == 1 && chest.m_8020_(0).m_41619_(),
                "opening the chest should purge the stale cargo, purged " + purged);
        helper.m_177412_();
    }

    /** An offline carrier's orphan clock is held, so the mission is not failed under them. */
    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void offlineCarrierPausesOrphanClock(GameTestHelper helper) {
        fresh(helper);
        ServerPlayer player = fake(helper, "sleeper");
        ServerLevel level = helper.m_177100_();
        helper.m_246336_(MissionService.take(player, MissionType.COURIER, player.m_20183_())
                == MissionService.TakeResult.OK, "take");
        MissionRecord record = MissionService.owned(player);
        long now = level.m_46467_();
        record.setCargoLastHeldAt(now - MissionsConfig.CARGO_ORPHAN_MINUTES.get() * 1200L - 1);

        // Dropping the player from FAKES makes the resolver in fresh() fall back to the server
        // player list, where a fake player is not found, so the carrier counts as offline.
        FAKES.remove(player.m_20148_()); // carrier logs off
        MissionTicker.sweep(player.f_8924_);
        helper.m_246336_(MissionService.owned(player) == record, "offline carrier must not be failed");
        // The sweep is expected to push the last-held time up to the present instead of letting it
        // age out while the carrier is away.
        helper.m_246336_(record.cargoLastHeldAt() >= now, "clock should be held while offline");

        // The player is put back in FAKES so abandon can resolve them and leave no live mission
        // behind for the next test.
        FAKES.put(player.m_20148_(), player);
        MissionService.abandon(player);
        helper.m_177412_();
    }

    /** Expiry survives a save/load, and an expired mission ends on the sweep. */
    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void expirySurvivesSaveLoad(GameTestHelper helper) {
        MissionSavedData data = fresh(helper);
        ServerPlayer player = fake(helper, "returner");
        ServerLevel level = helper.m_177100_();
        helper.m_246336_(MissionService.take(player, MissionType.COURIER, player.m_20183_())
                == MissionService.TakeResult.OK, "take");
        MissionRecord record = MissionService.owned(player);
        record.setExpiresAt(level.m_46467_() - 1);

        // A save into a new tag followed by a load gives a separate copy, so a matching expiry and
        // box position prove the serialised form keeps them.
        MissionSavedData reloaded = MissionSavedData.load(data.m_7176_(new CompoundTag()));
        MissionRecord copy = reloaded.byOwner(player.m_20148_());
        helper.m_246336_(copy != null && copy.expiresAt() == record.expiresAt()
                && copy.boxPos().equals(record.boxPos()), "record should survive the round trip intact");

        // And the expired mission ends on the sweep.
        MissionTicker.sweep(player.f_8924_);
        // The sweep runs on the live data, not the reloaded copy; the copy is only there to check
        // the round trip.
        helper.m_246336_(MissionService.owned(player) == null, "expired mission should end on the sweep");
        helper.m_177412_();
    }

    /** Helper rules: cargo pickup, no re-take, one mission at a time, joining without the distance rule, cleanup. */
    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void helperEdgeCases(GameTestHelper helper) {
        fresh(helper);
        ServerPlayer owner = fake(helper, "owner");
        ServerPlayer friend = fake(helper, "friend");
        ServerPlayer other = fake(helper, "other");
        ServerPlayer stranger = fake(helper, "stranger");
        ServerLevel level = helper.m_177100_();

        helper.m_246336_(MissionService.take(owner, MissionType.COURIER, owner.m_20183_())
                == MissionService.TakeResult.OK, "owner takes");
        MissionRecord record = MissionService.owned(owner);

        helper.m_246336_(MissionService.join(owner, friend, true) == MissionService.JoinResult.OK, "friend joins");

        // A stranger must not pick up the cargo the owner drops; an accepted helper may.
        ItemStack cargo = GearApi.backStack(owner).m_41777_();
        PlayerAugmentationSystem.getAugmentation(owner).ifPresent(
                a -> a.getSlotContainer().setStackInSlot(8, ItemStack.f_41583_));
        ItemEntity drop = new ItemEntity(
                level, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), cargo);
        level.m_7967_(drop);
        // The pickup events are built and sent by hand, so the check covers only the handler's
        // decision, not any real pickup of the item.
        var strangerEvent = new EntityItemPickupEvent(stranger, drop);
        PayloadHandler.onPickup(strangerEvent);
        helper.m_246336_(strangerEvent.isCanceled() && record.carrier().equals(owner.m_20148_()),
                "stranger must not pick the cargo up");
        var helperEvent = new EntityItemPickupEvent(friend, drop);
        PayloadHandler.onPickup(helperEvent);
        helper.m_246336_(!helperEvent.isCanceled() && record.carrier().equals(friend.m_20148_()),
                "friend should become the carrier");
        // The drop is discarded so the item entity does not linger in the level after the test.
        drop.m_146870_();

        // A helper can't take a mission of their own, nor join a second one.
        helper.m_246336_(MissionService.take(friend, MissionType.SALVAGE, friend.m_20183_())
                == MissionService.TakeResult.HELPING, "helper cannot take");
        helper.m_246336_(MissionService.take(other, MissionType.SALVAGE, other.m_20183_())
                == MissionService.TakeResult.OK, "other takes their own");
        helper.m_246336_(MissionService.join(other, friend, true) == MissionService.JoinResult.ALREADY_HELPING,
                "helper cannot join a second mission");

        // Without the distance rule (command / test path) a free player can join.
        helper.m_246336_(MissionService.join(other, stranger, false) == MissionService.JoinResult.OK,
                "a free player can join without the distance rule (command / test path)");

        MissionService.abandon(owner);
        MissionService.abandon(other);
        helper.m_246336_(MissionService.involving(friend).isEmpty() && MissionService.involving(stranger).isEmpty(),
                "abandon should release helpers");
        helper.m_177412_();
    }

    // ------- shared scaffolding -------

    private static MissionSavedData fresh(GameTestHelper helper) {
        // A shared saved data object persists across tests, so it is reset here to stop missions
        // left by one test leaking into another.
        MissionSavedData data = MissionSavedData.get(helper.m_177100_().m_7654_());
        data.reset();
        // The resolver looks in FAKES first, because fake players are never in the server player
        // list.
        MissionService.playerResolver = (server, uuid) ->
                FAKES.containsKey(uuid) ? FAKES.get(uuid) : server.m_6846_().m_11259_(uuid);
        return data;
    }

    /**
     * This map is static and shared by every test, and it is never cleared, so entries persist
     * until they are overwritten or removed.
     */
    private static final Map<UUID, ServerPlayer> FAKES = new HashMap<>();

    private static ServerPlayer fake(GameTestHelper helper, String name) {
        // A name-based UUID makes the same name yield the same player identity on every run.
        UUID uuid = UUID.nameUUIDFromBytes(("fok_missions_hardening_test_" + name).getBytes());
        ServerPlayer player = FakePlayerFactory.get(helper.m_177100_(), new GameProfile(uuid, "[" + name + "]"));
        Vec3 at = helper.m_177227_(new Vec3(1, 1, 1));
        player.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
        // Clearing inventory, the back slot, credits, reputation tracks and hunter data makes a
        // reused fake player start each test from a blank state.
        player.m_150109_().m_6211_();
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(
                a -> a.getSlotContainer().setStackInSlot(8, ItemStack.f_41583_));
        CreditsApi.setBalance(player, 0);
        for (ResourceLocation track : List.of(MissionService.MISSIONS_COMPLETED,
                MissionService.COURIER_COMPLETED, MissionService.SALVAGE_COMPLETED, MissionService.MISSIONS_FAILED)) {
            ReputationApi.set(player, track, 0);
        }
        HunterCapabilities.get(player).ifPresent(h -> h.load(new HunterPlayerData().save()));
        FAKES.put(uuid, player);
        TestBoards.full(player);
        return player;
    }
}
