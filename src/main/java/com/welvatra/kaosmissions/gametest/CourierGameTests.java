package com.welvatra.kaosmissions.gametest;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.api.FlightLocks;
import com.welvatra.augmentprotocol.api.GearApi;
import com.welvatra.augmentprotocol.api.RecallLocks;
import com.welvatra.augmentprotocol.augment.RecallAugment;
import com.welvatra.augmentprotocol.capability.AugmentSlotContainer;
import com.welvatra.credits.api.CreditsApi;
import com.welvatra.credits.api.ReputationApi;
import com.welvatra.kaoshunter.board.HunterCapabilities;
import com.welvatra.kaoshunter.board.HunterPlayerData;
import com.welvatra.kaosmissions.block.DropBoxBlock;
import com.welvatra.kaosmissions.block.DropBoxBlockEntity;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.item.MissionBriefItem;
import com.welvatra.kaosmissions.item.MissionPayloadItem;
import com.welvatra.kaosmissions.mission.BlockRemovals;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionSavedData;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionState;
import com.welvatra.kaosmissions.mission.MissionTicker;
import com.welvatra.kaosmissions.mission.MissionType;
import com.welvatra.kaosmissions.mission.PayloadHandler;
import com.welvatra.kaosmissions.network.MissionSyncPacket;
import com.welvatra.kaosmissions.network.ModNetworking;
import com.welvatra.kaosmissions.registry.ModBlocks;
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
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * In-process end-to-end checks for the courier contract, run on fake players
 * from {@link FakePlayerFactory} against the {@code "empty"} template.
 *
 * <p>Coverage map:
 * <ul>
 *   <li>{@code takeShouldersCargoAndPlacesBox} — take locks the jetpack,
 *       cargo lands in the back slot, the box is placed with sky access,
 *       brief + sync packet describe the outbound leg, abandoning clears
 *       cargo and fuses the box.</li>
 *   <li>{@code cargoJamsRecall} — a worn payload locks recall and the recall
 *       paths refuse; pocketing it frees the jetpack while recall stays
 *       locked until the mission ends.</li>
 *   <li>{@code occupiedBackSlotRefusesTake} — a non-payload back item bars
 *       the take ({@link MissionService.TakeResult#BACK_SLOT_OCCUPIED}) and
 *       no record appears.</li>
 *   <li>{@code payloadInvalidatesEverywhere} — a stray payload vanishes from
 *       the inventory, is discarded on the ground and is cleared from the
 *       back slot by the sweep.</li>
 *   <li>{@code shoulderTimerDropsCargo} — the configured seconds pocketed
 *       drop the cargo as an ItemEntity.</li>
 *   <li>{@code insertStartsUplinkAndCompletes} — insert takes the worn cargo
 *       and arms the box; range pauses the timer; the full uplink pays
 *       credits + rep (first-mission bonus for a clean slate) and the box
 *       fuses to detonation.</li>
 *   <li>{@code removalsClearOrphanedBoxes} — the removal queue clears
 *       placed boxes, and an orphaned box removes itself on its next
 *       server tick.</li>
 * </ul>
 */
@GameTestHolder("fok_kaos_missions")
@PrefixGameTestTemplate(false)
public final class CourierGameTests {

    private static final String TEMPLATE = "empty";
    /**
     * Fake players keyed by UUID for the resolver set in fresh; entries are replaced on reuse and
     * never removed.
     */
    private static final Map<UUID, ServerPlayer> FAKES = new HashMap<>();

    private CourierGameTests() {
    }

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void takeShouldersCargoAndPlacesBox(GameTestHelper helper) {
        fresh(helper);
        final ServerPlayer player = fake(helper, "courier");

        helper.m_246336_(!FlightLocks.isLocked(player), "no cargo: jetpack free");

        helper.m_246336_(MissionService.take(player, MissionType.COURIER, player.m_20183_())
                        == MissionService.TakeResult.OK, "take");
        final MissionRecord record = MissionService.owned(player);
        // Placement runs right away so the box exists before the checks below, which do not wait
        // for the removal queue to run.
        BlockRemovals.placeNow(helper.m_177100_(), record);

        // Cargo rides the back slot; own-mission predicate and the jam lock.
        final ItemStack back = GearApi.backStack(player);
        helper.m_246336_(MissionPayloadItem.isPayloadFor(back, record),
                "back slot should hold this mission's cargo, got " + back);
        helper.m_246336_(record.cargoIssuedAt() > 0L && record.carrier().equals(player.m_20148_()),
                "cargo clocks / carrier");
        helper.m_246336_(FlightLocks.isLocked(player), "cargo on: jetpack locked");
        helper.m_246336_(PayloadHandler.wearsPayload(player), "wearsPayload");

        // Box placed with sky access.
        final BlockPos box = record.boxPos();
        final ServerLevel level = helper.m_177100_();
        helper.m_246336_(box != null && level.m_8055_(box).m_60734_() == ModBlocks.DROP_BOX.get(),
                "Drop Box not placed at " + box);
        helper.m_246336_(level.m_7702_(box) instanceof DropBoxBlockEntity entity
                        && record.id().equals(entity.missionId()),
                "box entity mission id");
        // Tests the block above the box, since that block's sky access is what counts for the box
        // itself.
        helper.m_246336_(level.m_45527_(box.m_7494_()), "box should have sky access");

        // Brief outbound readout.
        final ItemStack brief = findBrief(player);
        helper.m_246336_(!brief.m_41619_()
                        && MissionBriefItem.missionId(brief).filter(record.id()::equals).isPresent(),
                "brief not issued");
        final CompoundTag tag = brief.m_41737_("FokMissionBrief");
        helper.m_246336_("outbound".equals(tag.m_128461_("State"))
                        && tag.m_128441_("CellX") && tag.m_128441_("Bearing"),
                "brief readout: " + tag);

        // The sync packet.
        final MissionSyncPacket sync = ModNetworking.build(player);
        // Taking one courier must lower only the courier stock, leaving salvage at its daily
        // value; this relies on the fixture filling the board.
        helper.m_246336_("courier".equals(sync.type()) && "outbound".equals(sync.state())
                        && sync.owner() && sync.distance() > 0
                        && sync.stock(MissionType.COURIER)
                        == MissionsConfig.COURIER_PER_DAY.get() - 1
                        && sync.stock(MissionType.SALVAGE)
                        == MissionsConfig.SALVAGE_PER_DAY.get(),
                "sync packet: " + sync);

        // Abandon: the sweep clears the payload once the mission is gone,
        // and the box fuses.
        helper.m_246336_(MissionService.abandon(player), "abandon");
        // The sweep runs by hand because no server tick runs between the calls; abandoning alone
        // does not clear the back slot.
        PayloadHandler.sweepPlayer(player.f_8924_, player, level.m_46467_());
        helper.m_246336_(GearApi.backStack(player).m_41619_(),
                "cargo should leave the back slot once the mission ends");
        helper.m_246336_(Boolean.TRUE.equals(level.m_8055_(box).m_61143_(DropBoxBlock.DONE)),
                "box should be on its fuse");
        // 62 ticks is taken to outlast the box fuse; a longer fuse in DropBoxBlockEntity would
        // leave the block standing and fail the next check.
        tickBox(level, box, 62);
        helper.m_246336_(level.m_8055_(box).m_60795_(), "box should be gone after the fuse");
        // Refresh the brief.
        MissionBriefItem.refresh(player);
        // Reads the same stack found before the abandon, so this passes only if refresh updates
        // the brief in place rather than issuing a new one.
        helper.m_246336_("abandoned".equals(brief.m_41737_("FokMissionBrief").m_128461_("State")),
                "brief should read abandoned");
        // A brief used from the offhand is refreshed before its readout too.
        player.m_21008_(InteractionHand.OFF_HAND, brief.m_41777_());
        player.m_21206_().m_41698_("FokMissionBrief").m_128359_("State", "outbound");
        player.m_21206_().m_41720_().m_7203_(level, player, InteractionHand.OFF_HAND);
        helper.m_246336_("abandoned".equals(player.m_21206_().m_41737_("FokMissionBrief").m_128461_("State")),
                "offhand brief should read abandoned");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void cargoJamsRecall(GameTestHelper helper) {
        fresh(helper);
        final ServerPlayer player = fake(helper, "recall");

        helper.m_246336_(!RecallLocks.isLocked(player), "no cargo: recall free");
        helper.m_246336_(MissionService.take(player, MissionType.COURIER, player.m_20183_())
                == MissionService.TakeResult.OK, "take");
        helper.m_246336_(RecallLocks.isLocked(player), "cargo on the back: recall locked");
        helper.m_246336_(RecallAugment.refuseIfLocked(player), "recall paths refuse");

        // Pocket the cargo: the back slot empties, the jetpack frees up,
        // but recall stays locked while the mission runs.
        final AugmentSlotContainer container = PlayerAugmentationSystem.getAugmentation(player)
                .map(aug -> aug.getSlotContainer())
                .orElse(null);
        // The copy is taken before slot 8 is cleared, so the stack moved into the inventory is the
        // mission's own cargo and not an empty stack.
        final ItemStack cargo = container.getBack().m_41777_();
        // Slot 8 is the augment back slot, the same one GearApi.backStack reads and the fixture
        // clears.
        container.setStackInSlot(8, ItemStack.f_41583_);
        player.m_150109_().m_36054_(cargo);
        helper.m_246336_(!FlightLocks.isLocked(player),
                "pocketed: jetpack free (the shoulder timer handles it)");
        helper.m_246336_(RecallLocks.isLocked(player), "pocketed: recall still locked");

        // Clean up: once the mission is gone the cargo sweep reopens recall too.
        helper.m_246336_(MissionService.abandon(player), "abandon");
        // Recall reopens only after the sweep removes the cargo; calling abandon on its own leaves
        // the lock checked above in place.
        PayloadHandler.sweepPlayer(player.f_8924_, player, helper.m_177100_().m_46467_());
        helper.m_246336_(!RecallLocks.isLocked(player), "mission over: recall free");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void occupiedBackSlotRefusesTake(GameTestHelper helper) {
        fresh(helper);
        final ServerPlayer player = fake(helper, "packed");
        final AugmentSlotContainer container = PlayerAugmentationSystem.getAugmentation(player)
                .map(aug -> aug.getSlotContainer())
                .orElse(null);
        helper.m_246336_(container != null, "no augmentation on the fake player");

        // Any non-payload item in slot 8 must refuse the take; the slot is cleared again straight
        // away so the refusal leaves no kit behind.
        container.setStackInSlot(8, new ItemStack(Items.f_42741_));
        helper.m_246336_(MissionService.take(player, MissionType.COURIER, player.m_20183_())
                        == MissionService.TakeResult.BACK_SLOT_OCCUPIED,
                "expected BACK_SLOT_OCCUPIED");
        container.setStackInSlot(8, ItemStack.f_41583_);
        // A refused take must not leave a record, or the player would own a mission with no cargo
        // issued.
        helper.m_246336_(MissionService.owned(player) == null, "no record on refusal");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void payloadInvalidatesEverywhere(GameTestHelper helper) {
        fresh(helper);
        final ServerPlayer player = fake(helper, "hoarder");
        final ServerLevel level = helper.m_177100_();
        // A payload for a mission id with no live record behind it.
        final ItemStack stray = MissionPayloadItem.create(MissionType.COURIER, UUID.randomUUID());

        // Inventory: the stray payload vanishes on its first inventory tick.
        player.m_150109_().m_6836_(0, stray.m_41777_());
        // Calls the inventory tick by hand with slot 0, which is the slot the stray was placed in.
        stray.m_41720_().m_6883_(player.m_150109_().m_8020_(0), level, player, 0, false);
        helper.m_246336_(player.m_150109_().m_8020_(0).m_41619_(),
                "inventory payload should vanish");

        // Ground item: the onEntityItemUpdate hook discards it.
        final ItemEntity dropped = new ItemEntity(level, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                stray.m_41777_());
        level.m_7967_(dropped);
        // Ages the item entity to 20 ticks before the update hook runs, so the discard path does
        // not depend on the entity being freshly spawned.
        dropped.f_19797_ = 20;
        // The hook must return true and leave the entity dead; a live entity would mean the stray
        // stays on the ground.
        helper.m_246336_(stray.m_41720_().onEntityItemUpdate(dropped.m_32055_(), dropped)
                        && !dropped.m_6084_(), "ground payload should discard");

        // Worn payload: the sweep clears the back slot.
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(aug ->
                aug.getSlotContainer()
                        .setStackInSlot(8, stray.m_41777_()));
        PayloadHandler.sweepPlayer(player.f_8924_, player, level.m_46467_());
        helper.m_246336_(GearApi.backStack(player).m_41619_(), "worn stray payload should be cleared");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void shoulderTimerDropsCargo(GameTestHelper helper) {
        fresh(helper);
        final ServerPlayer player = fake(helper, "pocket");
        final ServerLevel level = helper.m_177100_();

        helper.m_246336_(MissionService.take(player, MissionType.COURIER, player.m_20183_())
                == MissionService.TakeResult.OK, "take");
        // Pocket the cargo (as if the player grabbed it out of the back slot)
        // and let the no-shoulders timer run its configured length.
        final ItemStack cargo = GearApi.backStack(player).m_41777_();
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(aug ->
                aug.getSlotContainer()
                        .setStackInSlot(8, ItemStack.f_41583_));
        player.m_150109_().m_6836_(0, cargo);

        // Seconds are converted to ticks at 20 per second; a value of 30 would give 600 ticks, and
        // the loop below runs 599 of them so the last call is the one that must drop the cargo.
        int ticks = MissionsConfig.PAYLOAD_SHOULDER_SECONDS.get() * 20;
        // Stops one tick short of the configured length so the check below can prove the drop does
        // not come early; the single call after that check completes the term.
        for (int i = 0; i < ticks - 1; i++) {
            // Each call is one inventory tick on slot 0, the slot the cargo was moved to.
            cargo.m_41720_().m_6883_(player.m_150109_().m_8020_(0), level, player, 0, false);
        }
        helper.m_246336_(!player.m_150109_().m_8020_(0).m_41619_(),
                "cargo should still be pocketed one tick early");
        cargo.m_41720_().m_6883_(player.m_150109_().m_8020_(0), level, player, 0, false);

        helper.m_246336_(player.m_150109_().m_8020_(0).m_41619_(), "cargo should have dropped");
        // The search box is the player's block grown by 2 in every direction; the timer must drop
        // exactly one payload inside it.
        final List<ItemEntity> around = level.m_6443_(ItemEntity.class,
                new AABB(player.m_20183_()).m_82400_(2.0),
                entity -> MissionPayloadItem.isPayload(entity.m_32055_()));
        helper.m_246336_(around.size() == 1,
                "expected one dropped payload, found " + around.size());

        // Clean up: abandon the mission and discard the dropped cargo.
        MissionService.abandon(player);
        // Dropped entities are discarded so they do not linger into later tests in the same level.
        around.forEach(entity -> entity.m_146870_());
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void insertStartsUplinkAndCompletes(GameTestHelper helper) {
        fresh(helper);
        final ServerPlayer player = fake(helper, "deliverer");
        final ServerLevel level = helper.m_177100_();

        helper.m_246336_(MissionService.take(player, MissionType.COURIER, player.m_20183_())
                        == MissionService.TakeResult.OK, "take");
        final MissionRecord record = MissionService.owned(player);
        BlockRemovals.placeNow(helper.m_177100_(), record);
        final BlockPos box = record.boxPos();

        // Start of uplink: inserting takes the worn cargo and arms the box.
        helper.m_246336_(DropBoxBlock.insert(player, box) == DropBoxBlock.InsertResult.OK,
                "insert while worn");
        helper.m_246336_(record.state() == MissionState.UPLINK
                        && GearApi.backStack(player).m_41619_(),
                "insert should arm the uplink and take the cargo");
        helper.m_246336_(Boolean.TRUE.equals(level.m_8055_(box).m_61143_(DropBoxBlock.ARMED)),
                "box should be armed");
        // A second insert during the uplink must report progress, not take more cargo or restart
        // the timer.
        helper.m_246336_(DropBoxBlock.insert(player, box) == DropBoxBlock.InsertResult.UPLINKING,
                "second insert reports uplinking");

        // Out of range: the timer holds.
        final Vec3 near = Vec3.m_82539_(box.m_122030_(2));
        // 42 blocks east of the box is meant to be outside the uplink range and 2 blocks east
        // inside it; if the configured range ever reaches 42, the pause check above this one stops
        // proving anything.
        final Vec3 far = Vec3.m_82539_(box.m_122030_(42));
        player.m_6027_(far.f_82479_, far.f_82480_, far.f_82481_);
        MissionTicker.sweep(player.f_8924_);
        // The counter must still be 0 here, because the in-range check below expects exactly one
        // sweep's worth and would see 40 if this sweep had counted.
        helper.m_246336_(record.uplinkTicks() == 0, "timer must pause with the carrier out of range");

        // In range: counts.
        player.m_6027_(near.f_82479_, near.f_82480_, near.f_82481_);
        MissionTicker.sweep(player.f_8924_);
        // One sweep advances the uplink by 20 ticks, so this also pins the sweep step size that
        // the skip-ahead below relies on.
        helper.m_246336_(record.uplinkTicks() == 20,
                "timer should count one sweep, got " + record.uplinkTicks());

        // Skip ahead so the full term ends on the next sweep.
        record.setUplinkTicks(MissionService.uplinkSeconds(MissionType.COURIER) * 20
                - 20);
        MissionTicker.sweep(player.f_8924_);

        // Credits expected from a zero balance: the courier reward plus the first-mission bonus,
        // which applies because the fixture reset every rep track to 0.
        final long expected = MissionsConfig.REWARD_CREDITS_COURIER.get()
                + MissionsConfig.FIRST_MISSION_BONUS.get();
        helper.m_246336_(MissionService.owned(player) == null, "mission should be complete");
        helper.m_246336_(CreditsApi.getBalance(player) == expected,
                "paid " + CreditsApi.getBalance(player) + ", expected " + expected);
        helper.m_246336_(ReputationApi.get(player, MissionService.COURIER_COMPLETED) == 1,
                "courier track");

        // The box fuses and detonates.
        final BlockState state = level.m_8055_(box);
        helper.m_246336_(state.m_60734_() == ModBlocks.DROP_BOX.get()
                        && Boolean.TRUE.equals(state.m_61143_(DropBoxBlock.DONE)),
                "box should be on its fuse after completion");
        // Same fuse length as in the abandon test; both checks depend on the fuse being no longer
        // than 62 ticks.
        tickBox(level, box, 62);
        helper.m_246336_(level.m_8055_(box).m_60795_(), "box should detonate away");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void removalsClearOrphanedBoxes(GameTestHelper helper) {
        final MissionSavedData data = fresh(helper);
        final ServerLevel level = helper.m_177100_();
        // Both positions are relative to the test structure and are turned into absolute ones
        // before placing blocks.
        final BlockPos queued = helper.m_177449_(new BlockPos(1, 1, 1));
        final BlockPos orphan = helper.m_177449_(new BlockPos(3, 1, 1));

        // A queued removal and an orphaned box with no record behind it.
        level.m_7731_(queued, ModBlocks.DROP_BOX.get().m_49966_(), 3);
        level.m_7731_(orphan, ModBlocks.DROP_BOX.get().m_49966_(), 3);
        ((DropBoxBlockEntity) level.m_7702_(orphan)).setMissionId(UUID.randomUUID());
        data.addPendingRemoval(new MissionSavedData.PendingRemoval(level.m_46472_(), queued,
                new ResourceLocation("fok_kaos_missions", "drop_box")));

        // The chunk sweep must report one removal for the queued box and never touch the orphan,
        // whose block entity has to remove itself.
        helper.m_246336_(BlockRemovals.sweepChunk(level, new ChunkPos(queued)) == 1,
                "one queued removal expected");
        helper.m_246336_(level.m_8055_(queued).m_60795_() && data.pendingRemovals().isEmpty(),
                "queued box should be removed and dequeued");

        // One server tick: the orphan finds no record and removes itself.
        tickBox(level, orphan, 1);
        helper.m_246336_(level.m_8055_(orphan).m_60795_(), "orphan box should validate itself away");
        helper.m_177412_();
    }

    private static void tickBox(ServerLevel level, BlockPos pos, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Rechecked every tick because the block entity is gone once the box removes itself;
            // later iterations then do nothing.
            if (level.m_7702_(pos) instanceof DropBoxBlockEntity box) {
                DropBoxBlockEntity.serverTick(level, pos, level.m_8055_(pos), box);
            }
        }
    }

    private static ItemStack findBrief(ServerPlayer player) {
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41720_() instanceof MissionBriefItem) {
                return stack;
            }
        }
        // Returns the empty stack, not null, when no brief is found, so the caller checks for
        // empty.
        return ItemStack.f_41583_;
    }

    // ----- fixtures -----------------------------------------------------------

    private static MissionSavedData fresh(GameTestHelper helper) {
        // Saved mission data lives on the server, so reset clears state left by earlier tests in
        // the same run.
        final MissionSavedData data = MissionSavedData.get(helper.m_177100_().m_7654_());
        data.reset();
        // Fake players are not in the server player list, so lookups try the fake map first and
        // fall back to the list for real players.
        MissionService.playerResolver = (server, uuid) -> {
            ServerPlayer fake = FAKES.get(uuid);
            return fake != null ? fake : server.m_6846_().m_11259_(uuid);
        };
        return data;
    }

    private static ServerPlayer fake(GameTestHelper helper, String tag) {
        // Name-based UUIDs give each tag the same fake player every run, and different tags never
        // share one.
        final UUID uuid = UUID.nameUUIDFromBytes(
                ("fok_missions_courier_test_" + tag).getBytes());
        final ServerPlayer player = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(uuid, "[" + tag + "]"));
        final Vec3 spawn = helper.m_177227_(new Vec3(1.0, 1.0, 1.0));
        player.m_6027_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);

        // Kit built from nothing: empty inventory, augment back (slot 8) cleared,
        // clean slate for credits and every rep track, hunter board fully stocked.
        player.m_150109_().m_6211_();
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(aug ->
                aug.getSlotContainer()
                        .setStackInSlot(8, ItemStack.f_41583_));
        CreditsApi.setBalance(player, 0L);
        for (ResourceLocation track : List.of(MissionService.MISSIONS_COMPLETED,
                MissionService.COURIER_COMPLETED, MissionService.SALVAGE_COMPLETED,
                MissionService.MISSIONS_FAILED)) {
            ReputationApi.set(player, track, 0);
        }
        // Loads a freshly built default save so the hunter data starts from defaults for each
        // test.
        HunterCapabilities.get(player)
                .ifPresent(data -> data.load(new HunterPlayerData().save()));
        // Registered before the board is stocked so the resolver can find this player from then
        // on.
        FAKES.put(uuid, player);
        TestBoards.full(player);
        return player;
    }
}
