/*
 * Game tests for mission objectives. One test puts an entity-targeted record into saved data and,
 * across repeated MissionTicker.sweep calls, checks that the objective, beacon and sync distance
 * follow an armor stand as it moves and keep its last position once it is removed. The other test
 * saves and loads a record for each Objective variant. This class's fresh and fake fixtures keep
 * their own FAKES map but overwrite the same static resolver on MissionService.
 */
package com.welvatra.kaosmissions.gametest;

import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionSavedData;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionState;
import com.welvatra.kaosmissions.mission.MissionTicker;
import com.welvatra.kaosmissions.mission.MissionType;
import com.welvatra.kaosmissions.mission.Objective;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Dynamic mission targets. The entity case fakes "the mark moved" by moving
 * an armor stand: one sweep, live truth from the world.
 */
@GameTestHolder("fok_kaos_missions")
@PrefixGameTestTemplate(false)
public final class ObjectiveGameTests {

    private static final String TEMPLATE = "empty";
    /**
     * A separate registry from the other test class's. The resolver installed by fresh here only
     * sees fakes made in this class.
     */
    private static final Map<UUID, ServerPlayer> FAKES = new HashMap<>();

    private ObjectiveGameTests() {}

    @GameTest(m_177046_ = TEMPLATE)
    public static void entityObjectiveDrivesBeaconAndSync(GameTestHelper helper) {
        MissionSavedData data = fresh(helper);
        ServerPlayer player = fake(helper, "objective");

        ArmorStand stand = helper.m_177176_(EntityType.f_20529_, new BlockPos(1, 1, 1));
        // The record is built and stored directly, skipping take, so no stock, board or engagement
        // rules apply.
        MissionRecord r = new MissionRecord(UUID.randomUUID(), MissionType.COURIER, player.m_20148_());
        // Placed in the test level's dimension, the same level the armor stand was spawned in.
        r.setDimension(helper.m_177100_().m_46472_());
        long now = helper.m_177100_().m_46467_();
        r.setExpiresAt(now + 1_000_000);      // so the sweep never expires it…
        r.setNextAmbushRollAt(now + 1_000_000); // …nor rolls
        // The position given with the entity is the origin, so the first check passes only if the
        // sweep overwrites it with the stand's actual block.
        r.setTarget(new Objective.Entity(stand.m_20148_(), BlockPos.f_121853_));
        data.put(r);

        MissionTicker.sweep(helper.m_177100_().m_7654_());
        BlockPos seen = stand.m_20183_();
        helper.m_246336_(seen.equals(r.objective()),
                "sweep should pull the objective to the entity: " + r.objective() + " vs " + seen);

        // beacon / sync see the mark, distance included
        Optional<Vec3> beacon = MissionService.beaconTarget(player);
        helper.m_246336_(beacon.isPresent() && beacon.get().equals(Vec3.m_82539_(seen)),
                "beacon should fly to the entity: " + beacon);
        com.welvatra.kaosmissions.network.MissionSyncPacket sync =
                com.welvatra.kaosmissions.network.ModNetworking.build(player);
        // The expected value is the square root of the squared distance cast to int, which
        // truncates. For example, 3.9 blocks gives 3.
        int expected = (int) Math.sqrt(player.m_20238_(Vec3.m_82539_(seen)));
        helper.m_246336_(sync.distance() == expected,
                "sync distance " + sync.distance() + " should be " + expected);

        // the live half is actually live: move the mark, the objective follows
        BlockPos moved = helper.m_177449_(new BlockPos(3, 1, 3));
        stand.m_6027_(moved.m_123341_() + 0.5, moved.m_123342_(), moved.m_123343_() + 0.5);
        MissionTicker.sweep(helper.m_177100_().m_7654_());
        helper.m_246336_(moved.equals(r.objective()),
                "objective should follow the move: " + r.objective());

        // a dead mark keeps its last known position (the target just froze)
        stand.m_146870_();
        MissionTicker.sweep(helper.m_177100_().m_7654_());
        helper.m_246336_(moved.equals(r.objective()),
                "last known position should stand: " + r.objective());
        helper.m_246336_(MissionService.beaconTarget(player).filter(Vec3.m_82539_(moved)::equals).isPresent(),
                "beacon keeps the last position");

        // and the Block/null derivations still hold
        r.setTarget(null);
        r.setBoxPos(new BlockPos(9, 9, 9));
        helper.m_246336_(r.target() instanceof Objective.Block b
                        && b.pos().equals(new BlockPos(9, 9, 9)),
                "derived box target");
        // Once the state is COMPLETE, both target and objective are null even though a box
        // position is still set.
        r.setState(MissionState.COMPLETE);
        helper.m_246336_(r.target() == null && r.objective() == null,
                "a finished mission points nowhere");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void objectivesRoundTrip(GameTestHelper helper) {
        UUID owner = UUID.randomUUID();
        // The four cases cover a block, an entity with its last position, and an AnyOf list both
        // without and with an anchor, so a null anchor also has to survive the round trip.
        List<Objective> cases = List.of(
                new Objective.Block(new BlockPos(1, 2, 3)),
                new Objective.Entity(UUID.randomUUID(), new BlockPos(-4, 5, -6)),
                new Objective.AnyOf(List.of(
                        new ResourceLocation("fok_kaos_hunter", "bounty_board"),
                        new ResourceLocation("fok_kaos_missions", "field_uplink")),
                        null),   // no anchor
                new Objective.AnyOf(List.of(
                        new ResourceLocation("fok_kaos_hunter", "bounty_board")),
                        new BlockPos(7, 8, 9)));
        for (Objective o : cases) {
            MissionRecord r = new MissionRecord(UUID.randomUUID(), MissionType.SALVAGE, owner);
            r.setTarget(o);
            // Stage 3 is saved alongside each target, and the check shows it loads back unchanged.
            r.setStage(3);
            MissionRecord back = MissionRecord.load(r.save());
            helper.m_246336_(o.equals(back.explicitTarget()),
                    "round trip " + o.describe() + " → " + back.explicitTarget());
            helper.m_246336_(back.stage() == 3, "stage");
        }
        // A record without a target loads with no target and stage 0.
        MissionRecord legacy = MissionRecord.load(new MissionRecord(
                UUID.randomUUID(), MissionType.COURIER, owner).save());
        helper.m_246336_(legacy.explicitTarget() == null && legacy.stage() == 0,
                "untargeted records save no target and stage 0");
        helper.m_177412_();
    }

    // -- fixtures (mirrors MissionGameTests) --------------------------------

    private static MissionSavedData fresh(GameTestHelper helper) {
        // Same reset and resolver as the other test class, but routed through this class's FAKES
        // map.
        MissionSavedData data = MissionSavedData.get(helper.m_177100_().m_7654_());
        data.reset();
        MissionService.playerResolver =
                (server, id) -> FAKES.containsKey(id)
                        ? FAKES.get(id) : server.m_6846_().m_11259_(id);
        return data;
    }

    /**
     * Unlike the other class's fake, this one leaves credits, tracks, hunter data and the board
     * untouched. The player stands at the block centre (0.5, 1, 0.5) from the test origin.
     */
    private static ServerPlayer fake(GameTestHelper helper, String name) {
        UUID id = UUID.nameUUIDFromBytes(("fok_missions_test_" + name).getBytes());
        ServerPlayer p = net.minecraftforge.common.util.FakePlayerFactory.get(
                helper.m_177100_(), new com.mojang.authlib.GameProfile(id, "[" + name + "]"));
        Vec3 at = helper.m_177227_(new Vec3(0.5, 1, 0.5));
        p.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
        p.m_150109_().m_6211_();
        FAKES.put(id, p);
        return p;
    }
}
