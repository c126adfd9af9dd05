/*
 * Runs four GameTests in one batch on the empty template. One reads this mod's dependency ranges
 * from the Forge mod list and probes each with two versions. One places the field uplink and
 * checks its loot by hand and with a pickaxe. Two spawn survivors bound to mission ids no record
 * matches, and expect them gone twenty ticks later. The shared helpers spawn and assertRange,
 * backed by declaredRange, hold no state between tests.
 */
package com.welvatra.kaosmissions.gametest;

import com.welvatra.kaosmissions.registry.ModBlocks;
import com.welvatra.kaosmissions.registry.ModEntities;
import com.welvatra.kaosmissions.registry.ModItems;
import com.welvatra.kaosmissions.survivor.SurvivorEntity;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.apache.maven.artifact.versioning.VersionRange;

/**
 * GameTests for the field uplink's drops, survivors left without a live
 * mission, and the declared dependency version ranges.
 */
@GameTestHolder("fok_kaos_missions")
@PrefixGameTestTemplate(false)
public final class FixesGameTests {
    private static final String TEMPLATE = "empty";
    /**
     * Every test here names this batch, so they are scheduled together as one group.
     */
    private static final String BATCH = "fixes";

    private FixesGameTests() {
    }

    /** Each declared dependency range refuses the version below and accepts the minimum. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = BATCH)
    public static void dependencyRangesMatchApiUse(GameTestHelper helper) {
        // Each pair is the version just below the lowest accepted one, then that minimum; with a
        // range starting at 0.6.0, 0.5.0 must fail and 0.6.0 must pass, so moving a declared
        // minimum breaks this test.
        assertRange(helper, "fok_kaos_hunter", "0.5.0", "0.6.0");
        assertRange(helper, "fok_credits", "0.1.0", "0.2.0");
        assertRange(helper, "fok_augment_protocol", "1.2.0", "1.3.0");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE, m_177043_ = BATCH)
    public static void fieldUplinkDropsItself(GameTestHelper helper) {
        BlockPos rel = new BlockPos(1, 1, 1);
        // Placement uses structure-relative coordinates; the level calls below need the absolute
        // position from the next step.
        helper.m_177245_(rel, ModBlocks.FIELD_UPLINK.get());

        ServerLevel level = helper.m_177100_();
        BlockPos pos = helper.m_177449_(rel);
        BlockState state = level.m_8055_(pos);

        // Broken by hand: no tool.
        List<ItemStack> byHand = Block.m_49869_(state, level, pos, level.m_7702_(pos));
        helper.m_246336_(byHand.stream().anyMatch(stack -> stack.m_150930_(ModItems.FIELD_UPLINK.get())),
                "broken by hand it drops itself, got " + byHand);

        // Broken with a pickaxe.
        List<ItemStack> byPickaxe = Block.m_49874_(state, level, pos, level.m_7702_(pos),
                null, new ItemStack(Items.f_42385_));
        helper.m_246336_(byPickaxe.stream().anyMatch(stack -> stack.m_150930_(ModItems.FIELD_UPLINK.get())),
                "broken with a pickaxe it drops itself, got " + byPickaxe);

        // The drop checks pass even without a tool, so the tag named in the message is asserted on
        // its own.
        helper.m_246336_(state.m_204336_(BlockTags.f_144282_), "a pickaxe is the right tool for it");

        helper.m_177412_();
    }

    /** A survivor bound to a mission that has no record removes itself. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = BATCH, m_177042_ = 60)
    public static void orphanedSurvivorRemovesItself(GameTestHelper helper) {
        SurvivorEntity survivor = spawn(helper);

        // Bound to a mission id that was never issued.
        survivor.bind(UUID.randomUUID(), 0, survivor.m_21233_());

        // The survivor gets 20 ticks to notice its missing mission; the 60-tick timeout leaves
        // slack before the test fails.
        helper.m_177306_(20L, () -> {
            helper.m_246336_(survivor.m_213877_(), "a survivor with no live mission is removed");
            helper.m_177412_();
        });
    }

    /**
     * A survivor saved while waving goodbye comes back bound to no mission and
     * without the wave, and removes itself.
     */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = BATCH, m_177042_ = 60)
    public static void survivorReloadedMidFarewellRemovesItself(GameTestHelper helper) {
        SurvivorEntity waving = spawn(helper);
        waving.bind(UUID.randomUUID(), 0, waving.m_21233_());
        // Starts the wave that leaving() reports, so the save below captures a survivor
        // mid-farewell.
        waving.farewell(null);
        helper.m_246336_(waving.leaving(), "waving goodbye");

        // Round-trip through NBT, as a reload would.
        CompoundTag saved = waving.m_20240_(new CompoundTag());
        // The original is discarded so only the reloaded copy can satisfy the removal check.
        waving.m_146870_();

        // A fresh instance loads the saved tag before it joins the level, so its first tick sees
        // only persisted state.
        SurvivorEntity reloaded = ModEntities.SURVIVOR.get().m_20615_(helper.m_177100_());
        helper.m_246336_(reloaded != null, "survivor entity type creates");

        reloaded.m_20258_(saved);
        // The id given to bind is expected to be gone after the round trip.
        helper.m_246336_(reloaded.missionId() == null, "a delivered survivor is bound to no mission");
        helper.m_277053_(reloaded.leaving(), "the wave is not persisted");
        helper.m_177100_().m_7967_(reloaded);

        helper.m_177306_(20L, () -> {
            helper.m_246336_(reloaded.m_213877_(), "the reloaded survivor removes itself");
            helper.m_177412_();
        });
    }

    /**
     * Spawns at the centre of a block with zero yaw and pitch; a failed creation check stops the
     * test before the entity is positioned.
     */
    private static SurvivorEntity spawn(GameTestHelper helper) {
        SurvivorEntity survivor = ModEntities.SURVIVOR.get().m_20615_(helper.m_177100_());
        helper.m_246336_(survivor != null, "survivor entity type creates");
        Vec3 at = helper.m_177227_(new Vec3(2.5, 1, 2.5));
        survivor.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0.0F, 0.0F);
        helper.m_177100_().m_7967_(survivor);
        return survivor;
    }

    /**
     * A missing range fails the first check, so containsVersion is only reached with a declared
     * range.
     */
    private static void assertRange(GameTestHelper helper, String modId, String tooOld, String minimum) {
        VersionRange range = declaredRange(modId);
        helper.m_246336_(range != null, "fok_kaos_missions declares a dependency on " + modId);
        helper.m_277053_(range.containsVersion(new DefaultArtifactVersion(tooOld)),
                modId + " range " + range + " must refuse " + tooOld);
        helper.m_246336_(range.containsVersion(new DefaultArtifactVersion(minimum)),
                modId + " range " + range + " must accept " + minimum);
    }

    /**
     * Looks up this mod's container and takes the first dependency entry whose mod id matches;
     * null when either lookup finds nothing.
     */
    private static VersionRange declaredRange(String modId) {
        return ModList.get().getModContainerById("fok_kaos_missions")
                .flatMap(container -> container.getModInfo().getDependencies().stream()
                        .filter(dependency -> dependency.getModId().equals(modId))
                        .map(IModInfo.ModVersion::getVersionRange)
                        .findFirst())
                .orElse(null);
    }
}
