package com.welvatra.kaosmissions.mission;

import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.item.SchematicItem;
import com.welvatra.kaosmissions.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Ejects mission rewards when a mission completes.
 *
 * <p>Each completed run ejects the schematic of the mission's declared band plus a
 * <b>rolled</b> power-schematic chance. The roll is passed to {@link #ejectAt}, so
 * callers can supply their own.
 */
public final class RewardHandler {

    private RewardHandler() {}

    /** Number of items ejected for the last completed mission. */
    private static int lastEjected;

    /**
     * Wires mission end to reward ejection. Only a completed run ejects loot.
     */
    public static void bootstrap() {
        MissionService.onEnd(RewardHandler::onEnd);
    }

    private static void onEnd(MinecraftServer server, MissionRecord record) {
        // Failed or abandoned runs still reach this handler but return here without ejecting loot.
        if (record.state() != MissionState.COMPLETE) return; // only completed runs eject loot
        ServerLevel level = server.m_129880_(record.dimension());
        BlockPos at = record.boxPos();
        // Without a loaded level or a box position there is nowhere to drop rewards, so nothing is
        // ejected and lastEjected keeps its old value.
        if (level == null || at == null) return;
        double roll = level.m_213780_().m_188500_();          // the payout roll
        // lastEjected holds the count from the most recent completed mission on any dimension; it
        // is overwritten, not summed.
        lastEjected = ejectAt(level, at, record.type(), roll).size();
    }

    /**
     * Ejects the schematics plus a rolled power-schematic chance for {@code type} at
     * {@code at}. A mission whose definition declares no schematic ejects nothing.
     *
     * @param roll a uniform double in {@code [0, 1)} that gates the power schematic
     *             against {@link MissionsConfig#POWER_SCHEMATIC_CHANCE}.
     */
    public static List<ItemEntity> ejectAt(ServerLevel level, BlockPos at, MissionType type, double roll) {
        List<ItemEntity> out = new ArrayList<>();
        for (ItemStack stack : rollSchematics(type, roll)) {
            ItemEntity entity = new ItemEntity(level,
                    at.m_123341_() + 0.5, at.m_123342_() + 1.1, at.m_123343_() + 0.5, stack);
            entity.m_20334_(0.0, 0.25, 0.0);     // pop upward out of the box
            entity.m_32010_(10);                   // brief pickup delay
            level.m_7967_(entity);
            out.add(entity);
        }
        return out;
    }

    public static int lastEjected() { return lastEjected; }

    /**
     * The payout: the schematic of the mission type's declared band, plus the power
     * schematic if {@code roll} is below
     * {@link MissionsConfig#POWER_SCHEMATIC_CHANCE}.
     * A mission with no declared {@code schematic} emits nothing.
     *
     * @param roll a uniform double in {@code [0, 1)} gating the power schematic.
     */
    public static List<ItemStack> rollSchematics(MissionType type, double roll) {
        List<ItemStack> out = new ArrayList<>();
        Optional<SchematicItem.Band> band = type.definition().schematic();
        if (band.isEmpty()) return out;
        // A POWER-band mission whose roll also passes ejects two power schematics.
        out.add(new ItemStack(schematicItem(band.get())));
        // With a chance of 0.1, a roll of 0.05 adds the power schematic and a roll of 0.1 does
        // not; a chance of 0 never adds it.
        if (roll < MissionsConfig.POWER_SCHEMATIC_CHANCE.get()) {
            out.add(new ItemStack(ModItems.SCHEMATIC_POWER.get()));
        }
        return out;
    }

    /** The band a mission type's schematic is drawn from, or null if it has none. */
    public static @Nullable SchematicItem.Band bandFor(MissionType type) {
        return type.definition().schematic().orElse(null);
    }

    /** The schematic item for a reward band. */
    public static Item schematicItem(SchematicItem.Band band) {
        return switch (band) {
            case POWER -> ModItems.SCHEMATIC_POWER.get();
            case CIPHER -> ModItems.SCHEMATIC_CIPHER.get();
            case ANTENNA -> ModItems.SCHEMATIC_ANTENNA.get();
        };
    }
}
