// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.spawn;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Finds spawn sites: a standable surface spot in a distance band around an origin. Hard rules: the
 * band, a body fits, open sky (unless {@code skyOptional}), distance from {@code awayFrom} blocks,
 * and loaded chunks (unless {@code loadingChunks}). Preferences: {@code darkness} (no sky above,
 * or night) and {@code outOfSight} (outside the origin entity's view cone); the first site that also
 * meets the preferences wins, else the first site that meets the hard rules.
 */
public final class PlacementValidator {

    /** Half-angle of the view cone, as a cosine (about 60 degrees). */
    private static final double VIEW_COS = 0.5;

    public static final class Rules {
        final double min;
        final double max;
        boolean darkness;
        boolean outOfSight;
        boolean loadingChunks;
        boolean skyOptional;
        final List<BlockPos> away = new ArrayList<>();
        double awayDistance;

        private Rules(double min, double max) {
            this.min = min;
            this.max = max;
        }

        public static Builder builder(double min, double max) {
            return new Builder(new Rules(min, max));
        }
    }

    public static final class Builder {
        private final Rules rules;

        private Builder(Rules rules) {
            this.rules = rules;
        }

        public Builder darkness() { rules.darkness = true; return this; }
        public Builder outOfSight() { rules.outOfSight = true; return this; }
        public Builder loadingChunks() { rules.loadingChunks = true; return this; }
        public Builder skyOptional() { rules.skyOptional = true; return this; }

        public Builder awayFrom(List<BlockPos> blocks, double distance) {
            rules.away.addAll(blocks);
            rules.awayDistance = distance;
            return this;
        }

        public Rules build() { return rules; }
    }

    /** Outcome of {@link #check}: whether every hard rule passed. */
    public record Check(boolean passed) {
        static final Check OK = new Check(true);
        static final Check FAILED = new Check(false);
    }

    private PlacementValidator() {
    }

    public static Optional<BlockPos> find(ServerLevel level, Entity origin, Rules rules, int attempts) {
        return find(level, origin.m_20182_(), origin, rules, attempts);
    }

    public static Optional<BlockPos> find(ServerLevel level, Vec3 origin, Rules rules, int attempts) {
        return find(level, origin, null, rules, attempts);
    }

    private static Optional<BlockPos> find(ServerLevel level, Vec3 origin, @Nullable Entity viewer, Rules rules,
                                           int attempts) {
        RandomSource random = level.m_213780_();
        BlockPos fallback = null;
        for (int i = 0; i < attempts; i++) {
            double angle = random.m_188500_() * Math.PI * 2.0;
            double distance = rules.min + random.m_188500_() * (rules.max - rules.min);
            int x = (int) Math.floor(origin.x + Math.cos(angle) * distance);
            int z = (int) Math.floor(origin.z + Math.sin(angle) * distance);
            BlockPos column = new BlockPos(x, (int) Math.floor(origin.y), z);
            if (!level.m_46805_(column)) {
                if (!rules.loadingChunks) {
                    continue;
                }
                level.m_6325_(x >> 4, z >> 4);
            }
            BlockPos feet = new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
            if (!check(level, feet, origin, rules).passed()) {
                continue;
            }
            if (preferred(level, feet, viewer, rules)) {
                return Optional.of(feet);
            }
            if (fallback == null) {
                fallback = feet;
            }
        }
        return Optional.ofNullable(fallback);
    }

    private static boolean preferred(ServerLevel level, BlockPos feet, @Nullable Entity viewer, Rules rules) {
        if (rules.darkness) {
            long time = level.m_46468_() % 24000L;
            boolean night = time >= 13000L && time < 23000L;
            if (!night && level.m_45527_(feet)) {
                return false;
            }
        }
        if (rules.outOfSight && viewer != null) {
            double yaw = Math.toRadians(viewer.m_146908_());
            double lookX = -Math.sin(yaw);
            double lookZ = Math.cos(yaw);
            double dx = feet.m_123341_() + 0.5 - viewer.m_20185_();
            double dz = feet.m_123343_() + 0.5 - viewer.m_20189_();
            double len = Math.sqrt(dx * dx + dz * dz);
            if (len > 0 && (dx * lookX + dz * lookZ) / len > VIEW_COS) {
                return false;
            }
        }
        return true;
    }

    /** Checks one feet position against the hard rules. */
    public static Check check(ServerLevel level, BlockPos pos, Vec3 origin, Rules rules) {
        Vec3 at = Vec3.m_82539_(pos);
        double distance = Math.sqrt(at.m_82557_(origin));
        if (distance < rules.min || distance > rules.max) {
            return Check.FAILED;
        }
        double keep = rules.awayDistance * rules.awayDistance;
        for (BlockPos other : rules.away) {
            if (other.m_123331_(pos) < keep) {
                return Check.FAILED;
            }
        }
        if (!standable(level, pos)) {
            return Check.FAILED;
        }
        if (!rules.skyOptional && !level.m_45527_(pos)) {
            return Check.FAILED;
        }
        return Check.OK;
    }

    /** Solid ground under {@code feet}, and room without fluid for a body at feet and head height. */
    public static boolean standable(ServerLevel level, BlockPos feet) {
        BlockPos below = feet.m_7495_();
        BlockPos head = feet.m_7494_();
        return !level.m_8055_(below).m_60812_(level, below).m_83281_()
                && open(level, feet) && open(level, head);
    }

    private static boolean open(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60812_(level, pos).m_83281_() && state.m_60819_().m_76178_();
    }
}
