package com.welvatra.kaosmissions.gametest;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.api.FlightLocks;
import com.welvatra.augmentprotocol.api.GearApi;
import com.welvatra.augmentprotocol.api.RecallLocks;
import com.welvatra.augmentprotocol.capability.AugmentSlotContainer;
import com.welvatra.kaosmissions.block.DropBoxBlock;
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
import com.welvatra.kaosmissions.mission.definition.MissionDefinition;
import com.welvatra.kaosmissions.mission.definition.MissionDefinitions;
import com.welvatra.kaosmissions.registry.ModItems;
import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Pocket-mode courier payloads: the crate is issued into the player's inventory, the back slot is left
 * alone, the jetpack stays free while recall is jammed, a carried payload refreshes the orphan clock, a
 * stashed one fails the run, and a drop box takes it from the pocket and starts the uplink.
 */
@GameTestHolder("fok_kaos_missions")
@PrefixGameTestTemplate(false)
public final class PocketPayloadGameTests {

    private PocketPayloadGameTests() {}

    private static final String TEMPLATE = "empty";
    private static final Map<UUID, ServerPlayer> FAKES = new HashMap<>();

    // ---- pocket payload: issue, locks, ticking, orphan reap and loss ------------------------------------

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void pocketPayloadRules(GameTestHelper helper) throws Exception {
        fresh(helper);
        ServerPlayer player = fake(helper, "pocket");
        ServerLevel level = helper.m_177100_();
        AugmentSlotContainer container = PlayerAugmentationSystem.getAugmentation(player)
                .map(a -> a.getSlotContainer()).orElse(null);

        // The back slot holds an item from the start — mission code must leave it untouched.
        container.setStackInSlot(8, new ItemStack(Items.f_42741_));
        // The override is closed at the end of the try block, so COURIER returns to its normal
        // payload even if a check fails.
        try (AutoCloseable defn = pocketCourier()) {
            helper.m_246336_(MissionService.take(player, MissionType.COURIER, player.m_20183_(), true)
                    == MissionService.TakeResult.OK, "pocket take ignores the back slot");
            MissionRecord r = MissionService.owned(player);
            helper.m_246336_(GearApi.backStack(player).m_150930_(Items.f_42741_),
                    "back slot untouched");
            // The payload is issued into the inventory.
            int slot = findPayload(player, r);
            helper.m_246336_(slot >= 0, "payload issued into the inventory");
            // A positive issue time and the taker as carrier show that the cargo timers were
            // started at issue.
            helper.m_246336_(r.cargoIssuedAt() > 0 && r.carrier().equals(player.m_20148_()),
                    "cargo clocks started");

            // A courier holding his freight is running a courier: free jetpack, jammed recall.
            helper.m_246336_(!FlightLocks.isLocked(player), "pocket payload: jetpack free");
            helper.m_246336_(RecallLocks.isLocked(player), "pocket payload: recall jammed");

            // Ticking the held payload for 30 s leaves it in the inventory.
            ItemStack cargo = player.m_150109_().m_8020_(slot);
            // 600 item ticks is 30 seconds at 20 ticks per second.
            for (int i = 0; i < 600; i++) {
                cargo.m_41720_().m_6883_(cargo, level, player, slot, false);
            }
            helper.m_246336_(MissionPayloadItem.isPayloadFor(player.m_150109_().m_8020_(slot), r),
                    "still in the inventory after 30 s");

            // Orphan reap partitions "carried" from "dropped": a carried payload is not reaped — the
            // sweep refreshes its clock instead.
            long now = level.m_46467_();
            // Minutes times 1200 gives ticks, for example 5 minutes is 6000 ticks.
            long window = MissionsConfig.CARGO_ORPHAN_MINUTES.get() * 1200L;
            // Setting the held time 100 ticks past the window makes the payload reapable unless
            // the sweep sees it being held.
            r.setCargoLastHeldAt(now - window - 100);
            PayloadHandler.sweepPlayer(player.f_8924_, player, now);
            helper.m_246336_(r.cargoLastHeldAt() == now, "held in the pocket refreshes the orphan clock");

            // Loss path: once the payload leaves the inventory and the orphan window has passed,
            // the sweep fails the run.
            player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
            r.setCargoLastHeldAt(now - window - 100);
            MissionTicker.sweep(player.f_8924_);
            helper.m_246336_(r.state() == MissionState.FAILED,
                    "stashed pocket payload fails the run, state " + r.state());
            helper.m_246336_(!RecallLocks.isLocked(player), "recall free once the payload is gone");
        }
        // The back item is removed after the try so later tests using the container do not find it
        // there.
        container.setStackInSlot(8, ItemStack.f_41583_);
        helper.m_177412_();
    }

    // ---- the other end: a box drop takes it from the pocket and starts the return uplink ----------------

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void dropBoxTakesFromThePocket(GameTestHelper helper) throws Exception {
        fresh(helper);
        ServerPlayer player = fake(helper, "pocketbox");
        try (AutoCloseable defn = pocketCourier()) {
            helper.m_246336_(MissionService.take(player, MissionType.COURIER, player.m_20183_(), true)
                    == MissionService.TakeResult.OK, "take");
            MissionRecord r = MissionService.owned(player);
            BlockRemovals.placeNow(helper.m_177100_(), r);
            // The player stands at the centre of the block two units along from the box, which
            // places the insert call next to the box.
            Vec3 atBox = Vec3.m_82539_(r.boxPos().m_122030_(2));
            player.m_6027_(atBox.f_82479_, atBox.f_82480_, atBox.f_82481_);

            helper.m_246336_(DropBoxBlock.insert(player, r.boxPos())
                    == DropBoxBlock.InsertResult.OK, "insert from the pocket");
            // The payload must leave the inventory and the state must become UPLINK together, so a
            // half-done insert fails.
            helper.m_246336_(findPayload(player, r) < 0 && r.state() == MissionState.UPLINK,
                    "payload gone, uplinking");
            MissionService.abandon(player);
        }

        // A worn payload moved off the back into the inventory is refused by the drop box.
        fresh(helper);
        ServerPlayer worn = fake(helper, "wornbox");
        helper.m_246336_(MissionService.take(worn, MissionType.COURIER, worn.m_20183_(), true)
                == MissionService.TakeResult.OK, "worn take");
        MissionRecord r = MissionService.owned(worn);
        BlockRemovals.placeNow(helper.m_177100_(), r);
        // The stack is copied before the back slot is cleared, so the inventory receives its own
        // payload stack.
        ItemStack cargo = GearApi.backStack(worn).m_41777_();
        PlayerAugmentationSystem.getAugmentation(worn).ifPresent(a -> a
                .getSlotContainer().setStackInSlot(8, ItemStack.f_41583_));
        worn.m_150109_().m_36054_(cargo);
        Vec3 atBox = Vec3.m_82539_(r.boxPos().m_122030_(2));
        worn.m_6027_(atBox.f_82479_, atBox.f_82480_, atBox.f_82481_);
        // A worn-mode payload counts only on the back, so finding the same item in the inventory
        // yields NO_PAYLOAD.
        helper.m_246336_(DropBoxBlock.insert(worn, r.boxPos()) == DropBoxBlock.InsertResult.NO_PAYLOAD,
                "worn payload must be on the back");
        MissionService.abandon(worn);
        helper.m_177412_();
    }

    /** A payload whose run is gone leaves the slot it sits in, and only that slot, wherever it sits. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void stalePayloadLeavesItsOwnSlot(GameTestHelper helper) throws Exception {
        fresh(helper);
        ServerPlayer player = fake(helper, "offhand");
        player.m_150109_().m_6836_(0, new ItemStack(Items.f_42406_));
        player.m_150109_().f_35976_.set(0, MissionPayloadItem.create(MissionType.COURIER, UUID.randomUUID()));
        player.m_150109_().m_36068_();
        helper.m_246336_(player.m_150109_().f_35976_.get(0).m_41619_(), "the stale payload is still in the offhand");
        helper.m_246336_(player.m_150109_().m_8020_(0).m_150930_(Items.f_42406_), "the first hotbar item was removed");

        // A run that ends takes its payload back from the offhand too, so recall opens again.
        try (AutoCloseable defn = pocketCourier()) {
            MissionService.take(player, MissionType.COURIER, player.m_20183_(), true);
            int slot = findPayload(player, MissionService.owned(player));
            player.m_150109_().f_35976_.set(0, player.m_150109_().m_8020_(slot));
            player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
            MissionService.abandon(player);
            helper.m_246336_(!RecallLocks.isLocked(player), "the ended run's payload is still in the offhand");
        }
        helper.m_177412_();
    }

    // ---- fixtures ---------------------------------------------------------------------------------------

    private static int findPayload(ServerPlayer player, MissionRecord record) {
        // The scan runs over every container slot and returns the first match, or -1 if none is
        // found.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (MissionPayloadItem.isPayloadFor(player.m_150109_().m_8020_(i), record)) {
                return i;
            }
        }
        return -1;
    }

    /** Override COURIER's payload to pocket mode for the duration of the test. */
    private static AutoCloseable pocketCourier() {
        MissionDefinition courier = MissionDefinitions.get(MissionType.COURIER);
        // The override is returned as the closeable handle, and closing it ends the override.
        return MissionDefinitions.overrideForTest(MissionType.COURIER,
                courier.withPayload(new MissionDefinition.PayloadSpec(ModItems.SEALED_CARGO, false, true)));
    }

    private static MissionSavedData fresh(GameTestHelper helper) {
        MissionSavedData data = MissionSavedData.get(helper.m_177100_().m_7654_());
        data.reset();
        MissionService.playerResolver = (server, uuid) -> FAKES.containsKey(uuid)
                ? FAKES.get(uuid) : server.m_6846_().m_11259_(uuid);
        return data;
    }

    private static ServerPlayer fake(GameTestHelper helper, String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("fok_missions_test_" + name).getBytes());
        ServerPlayer player = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(uuid, "[" + name + "]"));
        Vec3 at = helper.m_177227_(new Vec3(0.5, 1, 0.5));
        player.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
        player.m_150109_().m_6211_();
        // Clear the back slot.
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(a -> a
                .getSlotContainer().setStackInSlot(8, ItemStack.f_41583_));
        FAKES.put(uuid, player);
        TestBoards.full(player);
        return player;
    }
}
