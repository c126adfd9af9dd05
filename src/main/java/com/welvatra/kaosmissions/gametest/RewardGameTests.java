/*
 * Game tests that check mission rewards: the broker catalog and its reputation gates, the
 * schematic roll and ejection on mission completion, route intel and decoy rules, a thrown decoy
 * beacon, and the field uplink recipe. Most tests first call fresh, which wipes the mission saved
 * data and installs a player resolver that looks in FAKES before the server's player list. They
 * then call fake, which builds a fake player with zeroed credits, reputation tracks and hunter
 * data, and registers it in FAKES so mission code can resolve it by UUID. FAKES, the power
 * schematic chance in MissionsConfig and the Decoys store are static and shared across tests, so
 * each test that touches them resets or restores them itself.
 */
package com.welvatra.kaosmissions.gametest;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.credits.api.CreditsApi;
import com.welvatra.credits.api.ReputationApi;
import com.welvatra.credits.broker.BrokerCatalog;
import com.welvatra.credits.broker.BrokerCatalogLoader;
import com.welvatra.credits.broker.BrokerOffer;
import com.welvatra.credits.broker.BrokerService;
import com.welvatra.kaoshunter.board.HunterCapabilities;
import com.welvatra.kaoshunter.board.HunterPlayerData;
import com.welvatra.kaosmissions.board.MissionsTab;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.item.RouteIntelItem;
import com.welvatra.kaosmissions.item.SchematicItem;
import com.welvatra.kaosmissions.mission.Decoys;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionSavedData;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionState;
import com.welvatra.kaosmissions.mission.MissionType;
import com.welvatra.kaosmissions.mission.RewardHandler;
import com.welvatra.kaosmissions.registry.ModItems;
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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Reward game tests: broker offers and backstop gates, completion-time
 * schematic eject, route intel and decoys, and the uplink recipe.
 */
@GameTestHolder("fok_kaos_missions")
@PrefixGameTestTemplate(false)
public final class RewardGameTests {

    /**
     * Structure name used by every test here. PrefixGameTestTemplate(false) keeps it from being
     * prefixed with the class name.
     */
    private static final String TEMPLATE = "empty";

    /** Fake players by UUID, consulted by the mission player resolver. */
    private static final Map<UUID, ServerPlayer> FAKES = new HashMap<>();

    /**
     * Only static test methods live here, so instances are never created.
     */
    private RewardGameTests() {
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void catalogLoadsWithGates(GameTestHelper helper) {
        fresh(helper);
        ServerPlayer player = fake(helper, "shopper");
        // Lookup is by the broker catalog id that MissionsTab exposes; an empty result fails the
        // check on the next line before get() is called.
        Optional<BrokerCatalog> catalog = BrokerCatalogLoader.get(MissionsTab.CATALOG);
        helper.m_246336_(catalog.isPresent(), "mission_broker catalog not loaded");
        Map<String, BrokerOffer> offers = new HashMap<>();
        // Offers are indexed by key so later checks can find them by name; if two offers shared a
        // key, the later one would replace the earlier.
        for (BrokerOffer offer : catalog.get().offers()) offers.put(offer.key(), offer);
        for (String key : List.of("decoy_beacons", "route_intel", "brief_reprint", "stim",
                "schematic_antenna", "schematic_cipher", "schematic_power")) {
            helper.m_246336_(offers.containsKey(key), "offer missing: " + key + " in " + offers.keySet());
        }
        // Decoy offer: 40 credits.
        helper.m_246336_(offers.get("decoy_beacons").item() == ModItems.DECOY_BEACON.get()
                && offers.get("decoy_beacons").price() == 40L, "decoy offer");
        // Schematic backstop price + buy-back, and its reputation gates.
        helper.m_246336_(offers.get("schematic_antenna").price() == 600L
                        && offers.get("schematic_antenna").sell() == 200L, "backstop price / buy-back");
        // fake has set all four mission tracks to 0, so any gate that needs a completed count must
        // fail here.
        helper.m_246336_(!BrokerService.requirementsMet(player, offers.get("schematic_antenna")),
                "fresh player must not meet the backstop gate");
        // After this, 3 completed and 1 courier open the antenna and power offers. Cipher stays
        // closed because its salvage track is still 0.
        ReputationApi.set(player, MissionService.MISSIONS_COMPLETED, 3);
        ReputationApi.set(player, MissionService.COURIER_COMPLETED, 1);
        helper.m_246336_(BrokerService.requirementsMet(player, offers.get("schematic_antenna")),
                "3 completed + 1 courier should open the antenna backstop");
        helper.m_246336_(!BrokerService.requirementsMet(player, offers.get("schematic_cipher")),
                "cipher backstop still needs a salvage");
        helper.m_246336_(BrokerService.requirementsMet(player, offers.get("schematic_power")),
                "power backstop needs 3 completed only");
        // The four mission tracks are registered with the reputation API.
        for (ResourceLocation track : List.of(MissionService.MISSIONS_COMPLETED,
                MissionService.COURIER_COMPLETED, MissionService.SALVAGE_COMPLETED,
                MissionService.MISSIONS_FAILED)) {
            // All four tracks that fake zeroes must also be known to the reputation API, or
            // setting them would be checking tracks the broker can't gate on.
            helper.m_246336_(ReputationApi.tracks().contains(track), "track not registered: " + track);
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void completionEjectsSchematics(GameTestHelper helper) {
        fresh(helper);
        ServerPlayer player = fake(helper, "collector");
        ServerLevel level = helper.m_177100_();
        // Kaos missions always carry the band schematic; the power roll adds
        // one more unit.
        helper.m_246336_(RewardHandler.rollSchematics(MissionType.COURIER, 0.0).size() == 2,
                "roll under the chance \u2192 band + power");
        helper.m_246336_(RewardHandler.rollSchematics(MissionType.SALVAGE, 0.99).size() == 1
                        && RewardHandler.rollSchematics(MissionType.SALVAGE, 0.99).get(0).m_41720_()
                                == ModItems.SCHEMATIC_CIPHER.get(),
                "roll over the chance \u2192 band only (cipher for salvage)");

        // Take a courier mission and complete it. The schematic ejection must
        // fire inside the completion listener.
        helper.m_246336_(MissionService.take(player, MissionType.COURIER, player.m_20183_())
                == MissionService.TakeResult.OK, "take");
        // The record owned by the player is the one just taken; complete needs it together with
        // the server.
        MissionRecord record = MissionService.owned(player);
        // Deterministic: power every roll for this mission.
        MissionsConfig.POWER_SCHEMATIC_CHANCE.set(1.0);
        try {
            MissionService.complete(player.f_8924_, record);
        } finally {
            MissionsConfig.POWER_SCHEMATIC_CHANCE.set(0.35);
        }
        // lastEjected reports the count from the ejection done during complete: the courier band
        // (antenna) plus power makes 2.
        helper.m_246336_(RewardHandler.lastEjected() == 2,
                "completion listener should eject antenna + power, ejected "
                        + RewardHandler.lastEjected());

        // The drop entities exist as the right items.
        BlockPos here = helper.m_177449_(new BlockPos(2, 1, 2));
        // Calls the ejection directly at a known spot with roll 0.0, then searches a box grown by
        // 3 blocks around that spot for item entities holding a SchematicItem. Both the returned
        // list and the found entities must number 2.
        List<ItemEntity> ejected = RewardHandler.ejectAt(level, here, MissionType.COURIER, 0.0);
        List<ItemEntity> drops = level.m_6443_(ItemEntity.class,
                new AABB(here).m_82400_(3), e -> e.m_32055_().m_41720_() instanceof SchematicItem);
        helper.m_246336_(ejected.size() == 2 && drops.size() == 2,
                "expected antenna + power item entities, found " + drops.size());
        boolean antenna = drops.stream().anyMatch(d -> d.m_32055_().m_41720_()
                == ModItems.SCHEMATIC_ANTENNA.get());
        boolean power = drops.stream().anyMatch(d -> d.m_32055_().m_41720_()
                == ModItems.SCHEMATIC_POWER.get());
        helper.m_246336_(antenna && power, "wrong bands ejected");
        // The found drops are dealt with here so they don't stay in the test area.
        drops.forEach(e -> e.m_146870_());
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void routeIntelAndDecoyRules(GameTestHelper helper) {
        fresh(helper);
        // The decoy store isn't reset by fresh, so it is cleared here to remove decoys left by
        // earlier tests.
        Decoys.clear();
        ServerPlayer player = fake(helper, "navigator");
        ServerLevel level = helper.m_177100_();

        // No mission yet.
        helper.m_246336_(RouteIntelItem.use(player) == RouteIntelItem.Result.NO_MISSION,
                "no mission");
        // Salvage mission, box not deposited yet.
        helper.m_246336_(MissionService.take(player, MissionType.SALVAGE, player.m_20183_())
                == MissionService.TakeResult.OK, "take salvage");
        MissionRecord record = MissionService.owned(player);
        // A salvage mission that hasn't reached the core yet has no box to route, so intel refuses
        // with NO_BOX_YET.
        helper.m_246336_(RouteIntelItem.use(player) == RouteIntelItem.Result.NO_BOX_YET,
                "salvage before the core: no box yet");
        // Simulate a deposit: move to EXTRACTING, then start the return.
        record.setState(MissionState.EXTRACTING);
        helper.m_246336_(MissionService.beginReturn(player.f_8924_, record), "beginReturn");
        helper.m_246336_(RouteIntelItem.use(player) == RouteIntelItem.Result.OK, "route intel with a box");
        // The second use in the same mission is refused, which shows that intel is limited to one
        // use per mission.
        helper.m_246336_(RouteIntelItem.use(player) == RouteIntelItem.Result.ALREADY_USED,
                "once per mission");
        // Round-trips the record through save and load to prove the used flag is stored, not just
        // held in memory.
        helper.m_246336_(MissionRecord.load(record.save()).routeIntelUsed(), "flag must persist");

        // Decoy: placement, single consumption, and the 20 s → 400-tick window.
        BlockPos spot = helper.m_177449_(new BlockPos(3, 1, 3));
        Decoys.place(player, level, spot);
        helper.m_246336_(Decoys.active(player.m_20148_(), level).isPresent(), "decoy should be live");
        // consume hands back the decoy's position once, and it must match where it was placed; the
        // next call gets nothing.
        helper.m_246336_(Decoys.consume(player.m_20148_(), level).filter(spot::equals).isPresent(),
                "first horde consumes the decoy");
        helper.m_246336_(Decoys.consume(player.m_20148_(), level).isEmpty(),
                "second horde finds nothing");
        Decoys.place(player, level, spot);
        Decoys.Decoy live = Decoys.active(player.m_20148_(), level).orElseThrow();
        // 20 s at 20 ticks per second is 400 ticks, so expiry must be exactly 400 past the current
        // game time right after placing.
        helper.m_246336_(live.expiresAt() - level.m_46467_() == 400L, "window should be 20 s");
        // Abandoning drops the player's ownership of the mission before the test ends.
        MissionService.abandon(player);
        helper.m_177412_();
    }

    /** A thrown Decoy Beacon spends one from the stack and places its thrower's decoy where it lands. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void decoyBeaconThrownPlacesDecoy(GameTestHelper helper) {
        fresh(helper);
        Decoys.clear();
        ServerPlayer player = fake(helper, "thrower");
        ServerLevel level = helper.m_177100_();
        // Looking straight down, so the beacon lands on the floor at the thrower's feet.
        player.m_146926_(90f);
        // Starting with 2 makes the spend visible: exactly 1 must remain after one use.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DECOY_BEACON.get(), 2));
        ModItems.DECOY_BEACON.get().m_7203_(level, player, InteractionHand.MAIN_HAND);
        helper.m_246336_(player.m_21120_(InteractionHand.MAIN_HAND).m_41613_() == 1, "one beacon spent");
        // The decoy check runs in a callback given 20, leaving time for the thrown beacon to land
        // before its decoy is looked up.
        helper.m_177306_(20, () -> {
            helper.m_246336_(Decoys.active(player.m_20148_(), level).isPresent(), "the landed beacon places a decoy");
            helper.m_177412_();
        });
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void uplinkRecipeExists(GameTestHelper helper) {
        // Fetches the recipe by its id in the mod's namespace; the check also requires its type to
        // match the expected recipe type.
        Optional<? extends Recipe<?>> recipe = helper.m_177100_().m_7465_()
                .m_44043_(new ResourceLocation("fok_kaos_missions", "field_uplink"));
        helper.m_246336_(recipe.isPresent() && recipe.get().m_6671_() == RecipeType.f_44107_,
                "field_uplink recipe missing");
        ItemStack result = recipe.get().m_8043_(helper.m_177100_().m_9598_());
        helper.m_246336_(result.m_41720_() == ModItems.FIELD_UPLINK.get(),
                "recipe result should be the Field Uplink");
        // Each schematic must be accepted by at least one ingredient; the three checks run on
        // their own, so a single ingredient could satisfy more than one of them.
        boolean usesAll = recipe.get().m_7527_().stream()
                        .anyMatch(i -> i.test(new ItemStack(ModItems.SCHEMATIC_ANTENNA.get())))
                && recipe.get().m_7527_().stream()
                        .anyMatch(i -> i.test(new ItemStack(ModItems.SCHEMATIC_CIPHER.get())))
                && recipe.get().m_7527_().stream()
                        .anyMatch(i -> i.test(new ItemStack(ModItems.SCHEMATIC_POWER.get())));
        helper.m_246336_(usesAll, "recipe must take all three schematics");
        helper.m_177412_();
    }

    // ---------------------------------------------------------------------
    // Harness
    // ---------------------------------------------------------------------

    private static MissionSavedData fresh(GameTestHelper helper) {
        // Clears all mission saved data so missions taken in earlier tests don't carry over.
        MissionSavedData data = MissionSavedData.get(helper.m_177100_().m_7654_());
        data.reset();
        // Fake players aren't in the server's player list, so mission code must find them through
        // FAKES first; real players still resolve through the server.
        MissionService.playerResolver = (server, uuid) -> FAKES.containsKey(uuid)
                ? FAKES.get(uuid) : server.m_6846_().m_11259_(uuid);
        return data;
    }

    private static ServerPlayer fake(GameTestHelper helper, String name) {
        // A name-based UUID gives the same player identity for the same name on every run.
        UUID uuid = UUID.nameUUIDFromBytes(("fok_missions_reward_test_" + name).getBytes());
        ServerPlayer player = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(uuid, "[" + name + "]"));
        // Converts a spot inside the test structure to world coordinates and moves the player
        // there.
        Vec3 at = helper.m_177227_(new Vec3(1, 1, 1));
        player.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
        player.m_150109_().m_6211_();
        // Clear augment slot 8.
        PlayerAugmentationSystem
                .getAugmentation(player).ifPresent(a ->
                        a
                                .getSlotContainer().setStackInSlot(8, ItemStack.f_41583_));
        // Zero credits and zeroed tracks make every broker gate start closed, which
        // catalogLoadsWithGates depends on.
        CreditsApi.setBalance(player, 0L);
        for (ResourceLocation track : List.of(MissionService.MISSIONS_COMPLETED,
                MissionService.COURIER_COMPLETED, MissionService.SALVAGE_COMPLETED,
                MissionService.MISSIONS_FAILED)) {
            ReputationApi.set(player, track, 0);
        }
        // Loading the save of a new HunterPlayerData resets hunter state to its defaults.
        HunterCapabilities.get(player).ifPresent(h -> h.load(new HunterPlayerData().save()));
        // Registered before TestBoards.full, so the player is already in FAKES when that call
        // runs.
        FAKES.put(uuid, player);
        TestBoards.full(player);
        return player;
    }
}
