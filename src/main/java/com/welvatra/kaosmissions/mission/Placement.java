package com.welvatra.kaosmissions.mission;

import com.welvatra.kaoshunter.spawn.PlacementValidator;
import com.welvatra.kaosmissions.KaosMissionsMod;
import com.welvatra.kaosmissions.compat.OutbreakCompat;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.mission.definition.MissionDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Chooses where mission props go: a near-surface spot within the distance band, on land
 * and away from city centres.
 *
 * <p>City-bound props (nodes, relays) are seated in a Kaos City chunk when one can be
 * found. Every prop also keeps a clear radius from other live mission blocks.
 */
public final class Placement {
    private Placement() {}

    /**
     * Upper bound on sampled spots in validated() before it logs a warning and gives up; each spot
     * itself costs up to 16 surfacePoint tries.
     */
    private static final int ATTEMPTS = 24;
    /** The city probe radius, in chunks. */
    public static final int CITY_PROBE_RADIUS_CHUNKS = 8;
    /** Distinct bearings to try when hunting for a city, before giving up. */
    private static final int CITY_BEARINGS = 4;
    /** Blocks kept clear around another live mission block. */
    public static final double KEEP_CLEAR = 64.0;

    /**
     * A near-surface drop box within the proposal's distance band around {@code origin},
     * well clear of other live mission props.
     */
    public static Optional<BlockPos> dropBox(ServerLevel level, BlockPos origin, MissionDefinition.DistanceBand band) {
        return validated(level, origin, band.min().getAsInt(), band.max().getAsInt());
    }

    /** The chosen node spot, and whether it is a fallback outside any city. */
    public record NodeSite(BlockPos pos, boolean unmarked) {}

    public static Optional<NodeSite> salvageNode(ServerLevel level, BlockPos origin,
                                                 MissionDefinition.DistanceBand band) {
        int min = band.min().getAsInt();
        int max = band.max().getAsInt();
        List<BlockPos> keepClear = liveMissionBlocks(level);

        // Try, a few times, to get inside a real Kaos City.
        // Each attempt re-rolls the bearing, so a failed city does not sink the whole proposal.
        if (OutbreakCompat.isLoaded()) {
            // Each pass draws a fresh surface point, so the CITY_BEARINGS passes probe different
            // directions; a missing point or city only skips that pass.
            for (int bearing = 0; bearing < CITY_BEARINGS; bearing++) {
                Optional<BlockPos> surface = surfacePoint(level, origin, min, max);
                if (surface.isEmpty()) continue;
                Optional<int[]> hit = OutbreakCompat.probeCityCenter(
                        level, surface.get().m_123341_() >> 4, surface.get().m_123343_() >> 4, CITY_PROBE_RADIUS_CHUNKS);
                if (hit.isEmpty()) continue;
                Optional<BlockPos> inside = OutbreakCompat.standingPositionInCityChunk(
                        level, hit.get()[0], hit.get()[1]);
                // Only a city spot clear of live mission blocks counts; otherwise the next bearing
                // is tried, then the unmarked fallback.
                if (inside.isPresent() && !tooClose(inside.get(), keepClear)) {
                    return Optional.of(new NodeSite(inside.get(), false));
                }
            }
        }
        // No city reachable: an unmarked node in open valid terrain.
        return validated(level, origin, min, max).map(p -> new NodeSite(p, true));
    }

    /**
     * Where to raise the relay: preferably on the outskirts of a Kaos City. It walks from
     * the city centre out in a random direction to the edge of the city footprint, and the
     * spot must still clear any other live mission block and the dome exclusion. Without a
     * suitable city edge, it falls back to a few open-terrain spots clear of any dome.
     * Returns empty if none of these works.
     */
    public static Optional<NodeSite> relaySite(ServerLevel level, BlockPos origin, MissionDefinition.DistanceBand band) {
        int min = band.min().getAsInt();
        int max = band.max().getAsInt();
        int clearance = MissionsConfig.RELAY_DOME_EXCLUSION.get();
        List<BlockPos> keepClear = liveMissionBlocks(level);

        if (OutbreakCompat.isLoaded()) {
            for (int bearing = 0; bearing < CITY_BEARINGS; bearing++) {
                Optional<BlockPos> surface = surfacePoint(level, origin, min, max);
                Optional<int[]> centre = surface.flatMap(p -> OutbreakCompat.probeCityCenter(
                        level, p.m_123341_() >> 4, p.m_123343_() >> 4, CITY_PROBE_RADIUS_CHUNKS));
                Optional<int[]> edge = centre.flatMap(c -> cityEdgeChunk(level, c[0], c[1]));
                Optional<BlockPos> standing = edge.flatMap(e -> OutbreakCompat.standingPositionInCityChunk(
                        level, e[0], e[1]));
                // A city-edge spot must clear both live mission blocks and the dome exclusion
                // before it is used.
                if (standing.isPresent() && !tooClose(standing.get(), keepClear)
                        && !nearDome(level, standing.get(), clearance)) {
                    return Optional.of(new NodeSite(standing.get(), false));
                }
            }
        }
        // No suitable city outskirts reachable: try open terrain away from any dome.
        for (int attempt = 0; attempt < 4; attempt++) {
            Optional<BlockPos> fallback = validated(level, origin, min, max);
            if (fallback.isPresent() && !nearDome(level, fallback.get(), clearance)) {
                return Optional.of(new NodeSite(fallback.get(), true));
            }
        }
        return Optional.empty();
    }

    /**
     * Walks a random direction from a city centre until the next chunk leaves the city
     * footprint, returning the last city chunk on that walk. It must be at least one step
     * from the centre and not itself a centre; otherwise the next direction is tried.
     */
    static Optional<int[]> cityEdgeChunk(ServerLevel level, int centreX, int centreZ) {
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}};
        // Starting at a random direction index spreads relay sites across all eight directions;
        // all eight are still tried in turn.
        int offset = level.m_213780_().m_188503_(dirs.length);
        for (int i = 0; i < dirs.length; i++) {
            int[] dir = dirs[(offset + i) % dirs.length];
            int x = centreX, z = centreZ;
            // The walk is capped at 16 chunks; a direction that stays in the city for all 16 steps
            // yields nothing and the next direction is tried.
            for (int step = 0; step < 16; step++) {
                int nx = x + dir[0], nz = z + dir[1];
                if (OutbreakCompat.isCityChunk(level, nx, nz)) {
                    x = nx;
                    z = nz;
                    continue;
                }
                // step > 0 rejects the centre chunk itself; a walk ending on another city centre
                // is rejected too.
                if (step > 0 && !OutbreakCompat.isCityCenter(level, x, z)) {
                    return Optional.of(new int[]{x, z});   // last chunk still inside the city
                }
                break;                                   // no step taken, or stopped on a centre
            }
        }
        return Optional.empty();
    }

    /** True if {@code pos} sits within {@code clearance} blocks of a dome. */
    public static boolean nearDome(ServerLevel level, BlockPos pos, int clearance) {
        // Checks the spot itself, then eight points on a circle of radius clearance at 45° steps;
        // domes lying between those points go unseen.
        if (OutbreakCompat.inDome(level, pos)) return true;
        for (int i = 0; i < 8; i++) {
            double a = i * (Math.PI / 4);
            BlockPos p = pos.m_7918_((int) Math.round(Math.cos(a) * clearance), 0,
                    (int) Math.round(Math.sin(a) * clearance));
            if (OutbreakCompat.inDome(level, p)) return true;
        }
        return false;
    }

    private static boolean tooClose(BlockPos pos, List<BlockPos> others) {
        // Compares squared distances, so no square root is taken; 64 blocks means a squared
        // distance under 4096.
        return others.stream().anyMatch(o -> o.m_123331_(pos) < KEEP_CLEAR * KEEP_CLEAR);
    }

    /**
     * Generic distance-band spot: a rejection-sampled offset around {@code origin}, snapped
     * to the surface, kept clear of other live mission props and away from city centres.
     * Loaded columns are walked down to grounded terrain and validated; unloaded ones are
     * only checked against the band.
     */
    static Optional<BlockPos> validated(ServerLevel level, BlockPos origin, int min, int max) {
        List<BlockPos> keepClear = liveMissionBlocks(level);
        PlacementValidator.Rules rules = PlacementValidator.Rules.builder(min, max)
                .awayFrom(keepClear, KEEP_CLEAR)
                .build();
        Vec3 center = Vec3.m_82539_(origin);
        for (int i = 0; i < ATTEMPTS; i++) {
            Optional<BlockPos> chosen = surfacePoint(level, origin, min, max);
            // The city-centre test uses chunk coordinates (block >> 4), so the whole centre chunk
            // is excluded.
            if (chosen.isEmpty() || tooClose(chosen.get(), keepClear)
                    || OutbreakCompat.isCityCenter(level, chosen.get().m_123341_() >> 4,
                    chosen.get().m_123343_() >> 4)) {
                continue;
            }
            BlockPos pos = chosen.get();

            // Band filter without a chunk load: if the sampled column is unloaded, the
            // anchor↔pos geometry alone decides it.
            if (!level.m_46805_(pos)) {
                // An unloaded column is not loaded here; only its straight-line distance from the
                // origin is checked, and it is returned without a ground or validator check.
                double d = Math.sqrt(center.m_82557_(Vec3.m_82539_(pos)));
                if (d < min || d > max) continue;
                return Optional.of(pos);
            } else {
                // Loaded: walk down to real grounded terrain.
                Ground g = groundAt(level, pos.m_123341_(), pos.m_123343_());
                // A null result (fluid, unstandable, no ground) and an ungrounded hit both cost
                // one attempt.
                if (g == null || !g.grounded()) continue;
                if (PlacementValidator.check(level, g.pos(), center, rules).passed()) return Optional.of(g.pos());
            }
        }
        KaosMissionsMod.LOGGER.warn("No validated site {}–{} blocks from {} after {} attempts",
                min, max, origin, ATTEMPTS);
        return Optional.empty();
    }

    /**
     * The standing spot above a column's first solid ground, found by walking top-down and
     * passing through canopy (leaves, logs).
     *
     * @param pos      air cell at the standing position (feet level)
     * @param openSky  no canopy sat above the stand position
     * @param grounded the block below the first solid block is solid too
     */
    public record Ground(BlockPos pos, boolean openSky, boolean grounded) {}

    /**
     * Scans the column top-down for the standing position one above the first solid,
     * non-canopy block. Empty chunk sections are skipped wholesale. Returns {@code null} if
     * a fluid is met first, the standing position is not standable, or no ground is found.
     */
    @Nullable
    public static Ground groundAt(ServerLevel level, int x, int z) {
        LevelChunk chunk = level.m_6325_(x >> 4, z >> 4);
        LevelChunkSection[] sections = chunk.m_7103_();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        boolean openSky = true;
        // The scan stops above the minimum build height, so the bottom-most layer is never tested
        // as ground.
        for (int y = level.m_151558_() - 1; y > level.m_141937_(); y--) {
            int si = chunk.m_151564_(y);
            // The section is empty, so y jumps to the section's base block; the loop's y-- then
            // lands one block below it, skipping all 16 layers at once.
            if (sections[si].m_188008_()) { y = chunk.m_151568_(si) << 4; continue; }
            m.m_122178_(x, y, z);
            BlockState state = level.m_8055_(m);
            // Any fluid met before solid ground rejects the column, so water or lava surfaces
            // never yield a standing spot.
            if (!state.m_60819_().m_76178_()) return null;    // fluid
            if (!state.m_60812_(level, m).m_83281_()) {       // solid
                // Leaves and logs count as canopy: the scan passes through them and keeps looking
                // for ground below, but records that the sky is not open.
                if (state.m_204336_(BlockTags.f_13035_) || state.m_204336_(BlockTags.f_13106_)) {
                    openSky = false;                          // canopy overhead: not raw sky
                    continue;
                }
                BlockPos stand = m.m_7494_().m_7949_();
                if (!PlacementValidator.standable(level, stand)) return null;
                BlockPos under = m.m_7495_().m_7949_();
                // Grounded means the block under the first solid block is also solid, which
                // rejects thin floating ledges such as a single overhang block.
                boolean grounded = !level.m_8055_(under).m_60812_(level, under).m_83281_();
                return new Ground(stand, openSky, grounded);
            }
        }
        return null;
    }

    /** Blocks of every active mission on this dimension — props must keep clear of them. */
    private static List<BlockPos> liveMissionBlocks(ServerLevel level) {
        List<BlockPos> out = new ArrayList<>();
        for (MissionRecord r : MissionService.data(level.m_7654_()).active()) {
            // Only missions in this level's dimension count; the same coordinates in another
            // dimension do not block placement.
            if (!r.dimension().equals(level.m_46472_())) continue;
            if (r.boxPos() != null) out.add(r.boxPos());
            if (r.nodePos() != null) out.add(r.nodePos());
            // Missions without a box or node keep their objective clear instead.
            if (r.boxPos() == null && r.nodePos() == null && r.objective() != null) out.add(r.objective());
        }
        return out;
    }

    /** A rejection-sampled, surface-snapped point within the distance band of {@code origin}. */
    public static Optional<BlockPos> surfacePoint(ServerLevel level, BlockPos origin, int min, int max) {
        for (int i = 0; i < 16; i++) {
            double angle = level.m_213780_().m_188500_() * Math.PI * 2.0;
            // The distance is uniform in [min, max], not uniform in area, so spots cluster toward
            // the inner edge of the band relative to area.
            double dist = Mth.m_14139_(level.m_213780_().m_188500_(), min, max);
            // Flooring the offset means a distance exactly at min or max can round to a block
            // slightly outside the band; validated() re-checks it.
            int x = Mth.m_14107_(origin.m_123341_() + Math.cos(angle) * dist);
            int z = Mth.m_14107_(origin.m_123343_() + Math.sin(angle) * dist);
            // The border test uses only x and z; y = 0 is a placeholder height for the check.
            if (!level.m_6857_().m_61937_(new BlockPos(x, 0, z))) continue; // enforce the world border
            int seafloor = level.m_7726_().m_8481_().m_214096_(
                    x, z, Heightmap.Types.OCEAN_FLOOR_WG, level, level.m_7726_().m_214994_());
            // A column whose ocean-floor height is below the generator's sea level is treated as
            // water and rejected.
            if (seafloor < level.m_7726_().m_8481_().m_6337_()) continue;   // land only: floor at or above sea level
            int y = level.m_7726_().m_8481_().m_214096_(
                    x, z, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, level, level.m_7726_().m_214994_());
            return Optional.of(new BlockPos(x, y, z));
        }
        return Optional.empty();
    }
}
