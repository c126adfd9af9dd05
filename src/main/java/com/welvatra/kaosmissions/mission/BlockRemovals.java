package com.welvatra.kaosmissions.mission;

import com.welvatra.kaosmissions.KaosMissionsMod;
import com.welvatra.kaosmissions.block.DropBoxBlock;
import com.welvatra.kaosmissions.block.DropBoxBlockEntity;
import com.welvatra.kaosmissions.block.SalvageNodeBlock;
import com.welvatra.kaosmissions.block.SalvageNodeBlockEntity;
import com.welvatra.kaosmissions.compat.XaeroCompat;
import com.welvatra.kaosmissions.item.MissionBriefItem;
import com.welvatra.kaosmissions.mission.MissionSavedData.PendingPlacement;
import com.welvatra.kaosmissions.mission.MissionSavedData.PendingRemoval;
import com.welvatra.kaosmissions.mission.definition.MissionDefinition;
import com.welvatra.kaosmissions.network.ModNetworking;
import com.welvatra.kaosmissions.registry.ModBlocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Lifecycle of a mission's landmarks — server-side rules that
 * {@link MissionService} fires when a mission is taken and when it ends.
 *
 * <p>Blocks in unloaded chunks are never touched directly: a removal there is
 * recorded as a {@link PendingRemoval}, and a placement there as a
 * {@link PendingPlacement}, and both are serviced when that chunk next loads.
 */
@Mod.EventBusSubscriber(modid = "fok_kaos_missions", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BlockRemovals {
    /**
     * Re-rolls granted to a queued site whose column proves unstandable once
     * its chunk loads, before the mission is failed.
     */
    public static final int MAX_REROLLS = 3;

    private BlockRemovals() {}

    /** Wires {@link MissionService}'s end and take hooks. */
    public static void bootstrap() {
        MissionService.onEnd(BlockRemovals::onEnd);
        MissionService.onTake(BlockRemovals::onTake);
    }

    /**
     * Place the box and node of a taken record. A site whose column has not
     * loaded is queued rather than loaded — {@link #placeNode}/{@link #placeBox}
     * do the guarded placement.
     */
    private static void onTake(ServerPlayer player, MissionRecord record) {
        // Box goes first, then node; a failure of one is only logged and does not stop the other.
        if (record.boxPos() != null
                && !placeBox(player.m_284548_(), record.boxPos(), record)) {
            KaosMissionsMod.LOGGER.warn("Could not place the Drop Box for {} at {}",
                    record.id(), record.boxPos());
        }
        if (record.nodePos() != null
                && !placeNode(player.m_284548_(), record.nodePos(), record)) {
            KaosMissionsMod.LOGGER.warn("Could not place the Salvage Node for {} at {}",
                    record.id(), record.nodePos());
        }
    }

    /**
     * Put a mission's Salvage Node down, tagged to its record. Returns whether
     * a node now stands — or will, once its column loads.
     */
    public static boolean placeNode(ServerLevel level, BlockPos pos, MissionRecord record) {
        // An unloaded column is queued instead of force-loaded, and true is returned because the
        // node will stand once that chunk loads.
        if (!level.m_46805_(pos)) {
            MissionService.data(level.m_7654_())
                    .addPendingPlacement(new MissionSavedData.PendingPlacement(level.m_46472_(), pos,
                            MissionSavedData.PendingPlacement.PlacementKind.NODE, record.id()));
            return true;
        }
        // A refused block set means nothing was placed, so no block entity is tagged.
        if (!level.m_7731_(pos, ModBlocks.SALVAGE_NODE.get().m_49966_(), Block.UPDATE_ALL)) {
            return false;
        }
        // The mission id is written only once the block entity exists; without it the node could
        // not be traced back to its record.
        if (level.m_7702_(pos) instanceof SalvageNodeBlockEntity node) {
            node.setMissionId(record.id());
            return true;
        }
        KaosMissionsMod.LOGGER.warn("Salvage Node at {} has no block entity after placement", pos);
        return false;
    }

    /** Put a mission's Drop Box down, tagged to its record. */
    public static boolean placeBox(ServerLevel level, BlockPos pos, MissionRecord record) {
        // Same queueing rule as placeNode: an unloaded chunk counts as success because the box is
        // placed on load.
        if (!level.m_46805_(pos)) {
            MissionService.data(level.m_7654_())
                    .addPendingPlacement(new MissionSavedData.PendingPlacement(level.m_46472_(), pos,
                            MissionSavedData.PendingPlacement.PlacementKind.BOX, record.id()));
            return true;
        }
        BlockState state = ModBlocks.DROP_BOX.get().m_49966_();
        if (!level.m_7731_(pos, state, Block.UPDATE_ALL)) return false;
        if (level.m_7702_(pos) instanceof DropBoxBlockEntity box) {
            box.setMissionId(record.id());
            return true;
        }
        KaosMissionsMod.LOGGER.warn("Drop Box at {} has no block entity after placement", pos);
        return false;
    }

    /** Every end clears the landmarks; the Drop Box and relay mast go with a fuse. */
    private static void onEnd(MinecraftServer server, MissionRecord record) {
        ServerLevel level = server.m_129880_(record.dimension());
        // A dimension the server does not have leaves every landmark untouched.
        if (level == null) return;
        // Only the box and relay mast are removed with a fuse; the node always vanishes quietly.
        remove(server, level, record.boxPos(), ModBlocks.DROP_BOX.get(), true);
        remove(server, level, record.nodePos(), ModBlocks.SALVAGE_NODE.get(), false);
        if (record.hasRelay()) {
            remove(server, level, record.relay().mastPos(), ModBlocks.RELAY_MAST.get(), true);
        }
    }

    /**
     * Removes (or, with {@code withFuse}, detonates) the block at {@code pos} —
     * only if it is still one of our blocks, and only immediately when its
     * chunk is loaded. An unloaded chunk is recorded for later service. A null
     * {@code expected} queues under a generic mission-block id.
     */
    public static void remove(MinecraftServer server, ServerLevel level, @Nullable BlockPos pos,
                              @Nullable Block expected, boolean withFuse) {
        if (pos == null) return;
        // The queued id only labels the removal; removeNow later checks the block type itself, not
        // this id.
        ResourceLocation blockId = expected == null
                ? new ResourceLocation("fok_kaos_missions", "mission_block")
                : ForgeRegistries.BLOCKS.getKey(expected);
        if (!level.m_46805_(pos)) {
            MissionService.data(server).addPendingRemoval(
                    new MissionSavedData.PendingRemoval(level.m_46472_(), pos, blockId));
            return;
        }
        // Called only after the loaded check, which removeNow relies on.
        removeNow(level, pos, withFuse);
    }

    /**
     * Removes the block now (caller guarantees the chunk is loaded). With a
     * fuse, a Drop Box detonates instead of vanishing. Idempotent against
     * already-removed blocks.
     */
    private static void removeNow(ServerLevel level, BlockPos pos, boolean withFuse) {
        BlockState state = level.m_8055_(pos);
        // Checking the block first keeps repeat calls harmless and keeps a block a player put
        // there since from being erased.
        if (!isMissionBlock(state)) return; // already gone, or something else stands there
        // Only a Drop Box block entity can detonate; any other mission block is removed outright
        // even with a fuse.
        if (withFuse && level.m_7702_(pos) instanceof DropBoxBlockEntity box) {
            box.detonate();
        } else {
            // The false flag means the block is removed without any moving-piston handling.
            level.m_7471_(pos, false);
        }
    }

    public static boolean isMissionBlock(BlockState state) {
        return state.m_60734_() instanceof DropBoxBlock
                || state.m_60734_() instanceof SalvageNodeBlock;
    }

    /**
     * Services removals and placements queued for a freshly-loaded chunk on
     * the next server tick.
     */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getChunk() instanceof LevelChunk chunk)) return;
        var pos = chunk.m_7697_();
        // Chunks with nothing queued schedule no task, so most loads cost only these two scans.
        if (!hasPendingRemovalIn(level, pos) && !hasPendingPlacementIn(level, pos)) return;
        // Defer one tick so the chunk has finished loading before it is edited;
        // then sweepChunk services the removals and sweepPlacements the placements.
        level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 1, () -> {
            // Removals run before placements, so a cleared spot can be reused by a placement in
            // the same chunk.
            sweepChunk(level, pos);
            sweepPlacements(level, pos);
        }));
    }

    private static boolean hasPendingRemovalIn(ServerLevel level, ChunkPos pos) {
        for (var r : MissionService.data(level.m_7654_()).pendingRemovals()) {
            if (r.dimension().equals(level.m_46472_()) && new ChunkPos(r.pos()).equals(pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every queued block whose (now-loaded) chunk is {@code pos} in
     * {@code level}.
     *
     * @return how many queued blocks were cleared
     */
    public static int sweepChunk(ServerLevel level, ChunkPos pos) {
        MissionSavedData data = MissionService.data(level.m_7654_());
        // Due entries are collected first so the pending list is not changed while it is being
        // iterated.
        List<PendingRemoval> due = new ArrayList<>();
        for (PendingRemoval r : data.pendingRemovals()) {
            if (r.dimension().equals(level.m_46472_()) && new ChunkPos(r.pos()).equals(pos)) {
                due.add(r);
            }
        }
        for (PendingRemoval r : due) {
            // Queued removals never use a fuse, even for a Drop Box that was queued with one.
            removeNow(level, r.pos(), false);
            // The entry is dropped whether or not a mission block was still there, so each one is
            // serviced once.
            data.removePending(r);
            KaosMissionsMod.LOGGER.debug("Removed queued mission block at {}", r.pos());
        }
        return due.size();
    }

    private static boolean hasPendingPlacementIn(ServerLevel level, ChunkPos pos) {
        for (var p : MissionService.data(level.m_7654_()).pendingPlacements()) {
            if (p.dimension().equals(level.m_46472_()) && new ChunkPos(p.pos()).equals(pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bakes every queued placement whose (now-loaded) chunk is {@code pos} in
     * {@code level}. If no standable column is found, the site is re-rolled
     * (up to {@link #MAX_REROLLS}) or the mission fails.
     *
     * @return how many queued placements were baked
     */
    public static int sweepPlacements(ServerLevel level, ChunkPos pos) {
        MissionSavedData data = MissionService.data(level.m_7654_());
        List<PendingPlacement> due = new ArrayList<>();
        for (PendingPlacement p : data.pendingPlacements()) {
            if (p.dimension().equals(level.m_46472_()) && new ChunkPos(p.pos()).equals(pos)) {
                due.add(p);
            }
        }
        for (PendingPlacement p : due) {
            placeQueued(level, data, p);
            // The entry is dropped even when placement re-queued or failed the mission; a re-queue
            // adds a new entry with its own position.
            data.removePending(p);
        }
        return due.size();
    }

    /**
     * Where a queued BOX or NODE may actually stand, searching the queued
     * block's own chunk and its loaded neighbouring chunks. Preference tiers
     * run over all those chunks before falling back: open sky and grounded,
     * then grounded, then any column top.
     *
     * @return a standable spot, or null when the search missed every column
     */
    @Nullable
    public static BlockPos standableNear(ServerLevel level, BlockPos queued) {
        ChunkPos center = new ChunkPos(queued);
        List<ChunkPos> chunks = new ArrayList<>();
        chunks.add(center);
        // Only neighbours that are already loaded are searched; this never loads new chunks.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                if (level.m_7232_(center.f_45578_ + dx, center.f_45579_ + dz)) {
                    chunks.add(new ChunkPos(center.f_45578_ + dx, center.f_45579_ + dz));
                }
            }
        }
        // Each chunk's column tops are computed once and reused by all three tiers.
        Map<ChunkPos, List<Placement.Ground>> tops = new HashMap<>();
        // Tier 0 wants open sky and ground, tier 1 only ground, tier 2 any column top; a lower
        // tier is tried only when the higher one found nothing anywhere.
        for (int tier = 0; tier < 3; tier++) {
            BlockPos best = null;
            double bestD2 = Double.MAX_VALUE;
            for (ChunkPos c : chunks) {
                for (Placement.Ground g : tops.computeIfAbsent(c, cc -> columnTops(level, cc))) {
                    boolean ok = switch (tier) {
                        case 0 -> g.openSky() && g.grounded();
                        case 1 -> g.grounded();
                        default -> true;
                    };
                    // Distance ignores height, so a column straight above or below the queued spot
                    // counts as distance zero.
                    double d2 = horizontalDistanceSqr(g.pos(), queued);
                    if (ok && d2 < bestD2) {
                        best = g.pos();
                        bestD2 = d2;
                    }
                }
                // A same-chunk pick at this tier beats any neighbouring chunk's
                // column of the same tier — stop walking outward.
                if (best != null && c.equals(center)) return best;
            }
            if (best != null) return best;
        }
        return null;
    }

    private static List<Placement.Ground> columnTops(ServerLevel level, ChunkPos c) {
        List<Placement.Ground> tops = new ArrayList<>();
        // Walks all 16×16 columns of the chunk; a column with no ground is skipped.
        for (int x = c.m_45604_(); x <= c.m_45608_(); x++) {
            for (int z = c.m_45605_(); z <= c.m_45609_(); z++) {
                Placement.Ground g = Placement.groundAt(level, x, z);
                if (g != null) tops.add(g);
            }
        }
        return tops;
    }

    private static double horizontalDistanceSqr(BlockPos a, BlockPos b) {
        double dx = a.m_123341_() - b.m_123341_();
        double dz = a.m_123343_() - b.m_123343_();
        return dx * dx + dz * dz;
    }

    /**
     * Loads the chunks of and places every queued placement owned by
     * {@code record} right now.
     *
     * @return whether any queued placement was baked
     */
    public static boolean placeNow(ServerLevel level, MissionRecord record) {
        MissionSavedData data = MissionService.data(level.m_7654_());
        List<PendingPlacement> due = new ArrayList<>();
        for (PendingPlacement p : data.pendingPlacements()) {
            if (p.dimension().equals(level.m_46472_()) && p.missionId().equals(record.id())) {
                due.add(p);
            }
        }
        for (PendingPlacement p : due) {
            // Shifting by 4 turns block coordinates into chunk coordinates, e.g. x = 37 gives
            // chunk 2; this loads the chunk synchronously.
            level.m_6325_(p.pos().m_123341_() >> 4, p.pos().m_123343_() >> 4);
            placeQueued(level, data, p);
            data.removePending(p);
        }
        return !due.isEmpty();
    }

    private static void placeQueued(ServerLevel level, MissionSavedData data, PendingPlacement p) {
        Optional<MissionRecord> mission = data.byId(p.missionId());
        if (mission.isEmpty()) return; // owning mission is gone — bake nothing
        MissionRecord record = mission.get();
        BlockPos queued = p.pos();
        BlockPos found = standableNear(level, queued);
        if (found == null) {
            // Once a placement has been re-rolled MAX_REROLLS times, its next miss fails the
            // mission instead of rolling again.
            Optional<BlockPos> reroll = (p.attempt() < MAX_REROLLS)
                    ? reroll(level, record, p.kind()) : Optional.empty();
            if (reroll.isEmpty()) {
                KaosMissionsMod.LOGGER.warn("Queued {} for {} at {} had no standable column "
                        + "once loaded and no re-roll ({} tried); failing the mission",
                        p.kind(), record.id(), queued, p.attempt());
                MissionService.fail(level.m_7654_(), record, "no standable site once the chunk loaded",
                        Component.m_237115_("mission.fok_kaos_missions.failed.reason.no_site"));
                return;
            }
            KaosMissionsMod.LOGGER.info("Queued {} for {} at {} had no standable column once "
                    + "loaded; re-rolled to {} (attempt {})",
                    p.kind(), record.id(), queued, reroll.get(), p.attempt() + 1);
            BlockPos fresh = reroll.get();
            // The attempt count travels with the new site, so a re-queue there still counts toward
            // the limit.
            place(level, data, record, p.kind(), fresh, p.attempt() + 1);
            tellMoved(level, record, p.kind(), fresh);
            return;
        }
        // Place at the spot the search picked, which may differ from the queued column.
        place(level, data, record, p.kind(), found, p.attempt());
    }

    /**
     * Put a baked queued landmark at {@code pos}: patch the record's position,
     * then place now or re-queue at the patched pos.
     */
    private static void place(ServerLevel level, MissionSavedData data, MissionRecord record,
                              PendingPlacement.PlacementKind kind, BlockPos pos, int attempt) {
        switch (kind) {
            case BOX -> record.setBoxPos(pos);
            case NODE -> record.setNodePos(pos);
        }
        // The record changed, so the saved data is marked dirty to persist the new position.
        data.m_77762_();
        if (level.m_46805_(pos)) {
            boolean ok = kind == PendingPlacement.PlacementKind.BOX
                    ? placeBox(level, pos, record) : placeNode(level, pos, record);
            if (!ok) {
                KaosMissionsMod.LOGGER.warn("Could not place the queued {} for {} at {}",
                        kind, record.id(), pos);
            }
        } else {
            // The new site's chunk is not loaded: queue it again.
            data.addPendingPlacement(new PendingPlacement(level.m_46472_(), pos,
                    kind, record.id(), attempt));
        }
    }

    /**
     * A new site for a queued choice whose column proved unstandable once
     * loaded. A node re-rolls around the mission's origin in the outbound
     * band; a box re-rolls around the node in the return-leg band when there
     * is one, otherwise around the origin in the outbound band.
     */
    private static Optional<BlockPos> reroll(ServerLevel level, MissionRecord record,
                                             PendingPlacement.PlacementKind kind) {
        MissionDefinition definition = record.type().definition();
        if (kind == PendingPlacement.PlacementKind.NODE) {
            Optional<Placement.NodeSite> site =
                    Placement.salvageNode(level, record.originPos(), definition.outbound());
            // A node re-roll also replaces the record's unmarked-site value so it matches the new
            // node.
            site.ifPresent(s -> record.setUnmarkedSite(s.unmarked()));
            return site.map(Placement.NodeSite::pos);
        }
        // A box follows the node on the return leg only when the node position is already known.
        if (definition.returnLeg().isPresent() && record.nodePos() != null) {
            return Placement.dropBox(level, record.nodePos(), definition.returnLeg().get());
        }
        return Placement.dropBox(level, record.originPos(), definition.outbound());
    }

    /** Tells the owner and helpers that a landmark moved, and shares its new spot. */
    private static void tellMoved(ServerLevel level, MissionRecord record,
                                  PendingPlacement.PlacementKind kind, BlockPos pos) {
        String objective = record.type().displayName().getString()
                + (kind == PendingPlacement.PlacementKind.BOX ? " drop box" : " objective");
        // Using a set means an owner who is also listed as a helper is told only once; helpers
        // come first, in their stored order.
        Set<UUID> notify = new LinkedHashSet<>(record.helpers());
        notify.add(record.owner());
        for (UUID uuid : notify) {
            ServerPlayer player = MissionService.playerResolver.apply(level.m_7654_(), uuid);
            // Players the resolver cannot find are skipped, and are not told later.
            if (player == null) continue;
            player.m_5661_(Component.m_237115_("mission.fok_kaos_missions.site_moved")
                    .m_130940_(ChatFormatting.YELLOW), false);
            XaeroCompat.shareCell(player, objective, pos);
            MissionBriefItem.refresh(player);
            ModNetworking.syncMission(player);
        }
    }
}
