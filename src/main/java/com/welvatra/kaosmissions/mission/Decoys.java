package com.welvatra.kaosmissions.mission;

import com.welvatra.kaosmissions.compat.OutbreakCompat;
import com.welvatra.kaosmissions.registry.ModSounds;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

/**
 * Decoy beacons — one active beacon per thrower, each expiring after a fixed
 * window of game time.
 */
public final class Decoys {
    private Decoys() {}

    /** How long a beacon stays active, in ticks. */
    public static final long WINDOW_TICKS = 400L;

    /** Noise pulse level emitted at the beacon. */
    public static final int PULSE_LEVEL = 4;

    /** A placed beacon: where it is and when it expires. */
    public record Decoy(ResourceKey<Level> dimension, BlockPos pos, long expiresAt) {}

    /**
     * Keyed by thrower UUID, so a new beacon replaces the old one. The map lives only in memory
     * and is not saved.
     */
    private static final Map<UUID, Decoy> ACTIVE = new HashMap<>();

    /** Plant a beacon: pulse the bait, announce it, and re-anchor any live horde. */
    public static void place(ServerPlayer thrower, ServerLevel level, BlockPos pos) {
        long now = level.m_46467_();
        // The window starts at world game time, e.g. a beacon placed at tick 1000 expires at tick
        // 1400.
        ACTIVE.put(thrower.m_20148_(), new Decoy(level.m_46472_(), pos.m_7949_(),
                now + WINDOW_TICKS));
        pulse(level, pos);
        thrower.m_5661_(Component.m_237115_("item.fok_kaos_missions.decoy_beacon.placed")
                .m_130940_(ChatFormatting.AQUA), true);
        // Pull the thrower's mission ambush horde in this dimension toward the beacon.
        MissionService.involving(thrower).ifPresent(record -> {
            // A negative horde id means the mission has no ambush horde to move.
            if (record.ambushHordeId() >= 0
                    && record.dimension().equals(level.m_46472_())) {
                OutbreakCompat.reanchorHorde(level, record.ambushHordeId(), pos);
            }
        });
    }

    /** A noise pulse plus the landing sound and a particle at the beacon. */
    public static void pulse(ServerLevel level, BlockPos pos) {
        OutbreakCompat.noisePulse(level, pos, PULSE_LEVEL);
        level.m_5594_(null, pos, ModSounds.DECOY_LAND.get(), SoundSource.BLOCKS, 1.5f, 0.7f);
        level.m_8767_(ParticleTypes.f_235902_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                1, 0.0, 0.0, 0.0, 0.0);
    }

    /** The thrower's live beacon, expiring it lazily. */
    public static Optional<Decoy> active(UUID player, ServerLevel level) {
        var decoy = ACTIVE.get(player);
        if (decoy == null) return Optional.empty();
        // Expiry is checked only on lookup; a beacon from another dimension is dropped as soon as
        // it is queried from a different level.
        if (level.m_46467_() >= decoy.expiresAt()
                || !decoy.dimension().equals(level.m_46472_())) {
            ACTIVE.remove(player);
            return Optional.empty();
        }
        return Optional.of(decoy);
    }

    /** Takes the thrower's live beacon, spending it. */
    public static Optional<BlockPos> consume(UUID player, ServerLevel level) {
        var decoy = active(player, level);
        // Removing the beacon here makes it single use: a second consume in the same window
        // returns empty.
        decoy.ifPresent(d -> ACTIVE.remove(player));
        return decoy.map(Decoy::pos);
    }

    /** Forgets every active beacon. */
    public static void clear() {
        ACTIVE.clear();
    }
}
