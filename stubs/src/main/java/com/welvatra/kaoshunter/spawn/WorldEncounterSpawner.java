// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.spawn;

import com.welvatra.kaoshunter.entity.MarkTier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

/** Rolls the tier of a mark met out in the world: 60% normal, 30% elite, 10% legendary. */
public final class WorldEncounterSpawner {

    private WorldEncounterSpawner() {
    }

    public static MarkTier rollTier(ServerPlayer player, RandomSource random) {
        double roll = random.m_188500_();
        return roll < 0.6 ? MarkTier.NORMAL : roll < 0.9 ? MarkTier.ELITE : MarkTier.LEGENDARY;
    }
}
