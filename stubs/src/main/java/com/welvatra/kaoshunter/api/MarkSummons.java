// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.api;

import com.welvatra.kaoshunter.KaosHunterMod;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Marks summoned for another mod's missions, bound to a mission id. */
public final class MarkSummons {

    /** The whole world, for level-wide lookups. */
    private static final double WORLD = 30_000_000.0;

    /** Marks summoned this run, by mission (covers marks in any level). */
    private static final Map<UUID, Set<MarkEntity>> SUMMONED = new ConcurrentHashMap<>();

    private MarkSummons() {
    }

    /** Creates the mark at {@code pos}, binds it to the mission and adds it to the level. */
    public static Optional<MarkEntity> summonMissionMarkAt(ServerLevel level, Vec3 pos, MarkDefinition def,
                                                           UUID missionId) {
        MarkEntity mark = KaosHunterMod.MARK.get().m_20615_(level);
        if (mark == null) {
            return Optional.empty();
        }
        mark.setDefinition(def);
        mark.bindMission(missionId);
        mark.m_6027_(pos.x, pos.y, pos.z);
        if (!level.m_7967_(mark)) {
            return Optional.empty();
        }
        SUMMONED.computeIfAbsent(missionId, id -> ConcurrentHashMap.newKeySet()).add(mark);
        return Optional.of(mark);
    }

    /** The mission's live marks in this level. */
    public static Collection<MarkEntity> missionMarks(ServerLevel level, UUID missionId) {
        return level.m_45976_(MarkEntity.class, new AABB(BlockPos.f_121853_).m_82400_(WORLD)).stream()
                .filter(m -> m.m_6084_() && missionId.equals(m.mission()))
                .toList();
    }

    /** Discards every live mark bound to the mission; nothing happens when there are none. */
    public static void clearMission(MinecraftServer server, UUID missionId) {
        List<MarkEntity> marks = new ArrayList<>();
        Set<MarkEntity> summoned = SUMMONED.remove(missionId);
        if (summoned != null) {
            marks.addAll(summoned);
        }
        marks.addAll(missionMarks(server.m_129783_(), missionId));
        for (MarkEntity mark : marks) {
            if (!mark.m_213877_()) {
                mark.m_146870_();
            }
        }
    }
}
