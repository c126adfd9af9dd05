package com.welvatra.kaosmissions.mission;

import com.welvatra.kaosmissions.ambush.AmbushScheduler;
import com.welvatra.kaosmissions.ambush.FightDirector;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.intel.PursuitBridge;
import com.welvatra.kaosmissions.item.MissionBriefItem;
import com.welvatra.kaosmissions.network.ModNetworking;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The mission clock. Once a second it expires overdue missions, fails
 * abandoned payloads, runs module and ambush upkeep, starts the node fight,
 * and advances the uplink hold.
 */
@Mod.EventBusSubscriber(modid = "fok_kaos_missions", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MissionTicker {

    /**
     * Sweep period in server ticks; at 20 ticks a second this runs the sweep once a second.
     * tickUplink adds this much per sweep, and the payload ping window is this wide.
     */
    public static final int INTERVAL = 20;

    private static int countdown = INTERVAL;

    private MissionTicker() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Forge fires every server tick twice, START and END; counting only END keeps the period
        // at one sweep per INTERVAL ticks.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Pre-decrement, so the sweep runs on the INTERVAL-th END tick, not the one after.
        if (--countdown > 0) {
            return;
        }
        countdown = INTERVAL;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            sweep(server);
        }
    }

    public static void sweep(MinecraftServer server) {
        MissionSavedData data = MissionSavedData.get(server);
        long now = server.m_129783_().m_46467_();
        // Minutes to ticks at 1200 ticks a minute; for example 5 minutes gives 6000 ticks.
        long orphanTicks = MissionsConfig.CARGO_ORPHAN_MINUTES.get() * 1200L;

        // Carrier upkeep for every online player, pockets and back slot.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            PayloadHandler.sweepPlayer(server, player, now);
        }

        // Iterate over a copy — expiry and completion move records out of the
        // live set as we go.
        List<MissionRecord> live = new ArrayList<>(data.active());
        for (MissionRecord record : live) {
            // Records in the copy may already have ended earlier in this same pass, so the live
            // state is checked again.
            if (!record.state().isLive()) {
                continue;
            }
            // Expiry is checked before anything else, so an overdue mission never gets module,
            // ambush or uplink upkeep on its last sweep.
            if (now >= record.expiresAt()) {
                MissionService.expire(server, record);
                continue;
            }

            // Abandoned payload: in transit and held by nobody for too long.
            // An offline carrier pauses the clock.
            if (record.cargoIssuedAt() > 0 && record.state().carriesPayload(record.type())) {
                var carrier = MissionService.playerResolver.apply(server, record.carrier());
                // With no resolved carrier, the held time is stamped to now, so time spent offline
                // never counts toward the orphan limit.
                if (carrier == null) {
                    record.setCargoLastHeldAt(now);
                } else if (now - record.cargoLastHeldAt() > orphanTicks) {
                    MissionService.fail(server, record,
                            "payload unheld for " + MissionsConfig.CARGO_ORPHAN_MINUTES.get() + " min",
                            Component.m_237110_("mission.fok_kaos_missions.failed.reason.unheld",
                                    MissionsConfig.CARGO_ORPHAN_MINUTES.get()));
                    continue;
                }
            }

            // Runs before the module and ambush sweeps, so they see the entity target's latest
            // position.
            refreshEntityTarget(server, record);
            MissionService.sweepModules(server, record);
            AmbushScheduler.sweep(server, record, now);

            // Node extraction fight: starts once the owner is within 64 blocks
            // of the node.
            if (record.state() == MissionState.EXTRACTING && !record.nodeFightStarted()) {
                var owner = MissionService.playerResolver.apply(server, record.owner());
                // Compares squared distance, which avoids a square root; 64 * 64 = 4096 is 64
                // blocks.
                if (owner != null && record.nodePos() != null
                        && owner.m_20238_(Vec3.m_82512_(record.nodePos())) <= 64 * 64) {
                    FightDirector.tryStartNodeFight(owner, record);
                }
            }

            // The state is read again here because the steps above may have moved the record out
            // of UPLINK.
            if (record.state() == MissionState.UPLINK) {
                tickUplink(server, record);
            }
        }

        // Cargo may have changed hands above — refresh everybody's brief item.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Only players tied to a mission get a brief refresh and a network sync, which keeps
            // per-second traffic down.
            if (MissionService.involving(player).isPresent()) {
                MissionBriefItem.refresh(player);
                ModNetworking.syncMission(player);
            }
        }
    }

    /**
     * Advance the uplink clock, counting only time the carrier actually
     * spends at the box.
     */
    static void tickUplink(MinecraftServer server, MissionRecord record) {
        // While the carrier is away from the box the clock holds still; progress is kept, not
        // reset.
        if (!MissionService.carrierAtBox(server, record)) {
            return;
        }

        // The uplink fight starts the first time the carrier reaches the box;
        // the clock waits until it has.
        if (!record.boxFightStarted()) {
            var carrier = MissionService.playerResolver.apply(server, record.carrier());
            // If the fight fails to start, the clock does not advance, and the start is tried
            // again on the next sweep.
            if (carrier == null || !FightDirector.tryStartUplinkFight(carrier, record)) {
                return;
            }
        }

        // Each counted sweep adds one INTERVAL, so the clock moves in 20-tick steps.
        int ticks = record.uplinkTicks() + INTERVAL;
        record.setUplinkTicks(ticks);
        MissionService.data(server).m_77762_();

        // Seconds to ticks; for example 90 seconds gives 1800 ticks.
        int needed = MissionService.uplinkSeconds(record.type()) * 20;
        if (ticks >= needed) {
            MissionService.complete(server, record);
        } else {
            // Rounds down to whole seconds. For 1800 needed and 1000 done, 40 seconds remain,
            // shown as 0:40.
            int remaining = (needed - ticks) / 20;
            PursuitBridge.finale(server, record, remaining);
            Component bar = Component.m_237110_("mission.fok_kaos_missions.uplink_bar",
                    remaining / 60, String.format("%02d", remaining % 60)).m_130940_(ChatFormatting.AQUA);
            var carrier = MissionService.playerResolver.apply(server, record.carrier());
            if (carrier != null) {
                carrier.m_5661_(bar, true);
            }
        }
    }

    /**
     * Follow a moving entity target and save its latest position.
     */
    static void refreshEntityTarget(MinecraftServer server, MissionRecord record) {
        if (!(record.explicitTarget() instanceof Objective.Entity ref)) {
            return;
        }
        // An unloaded dimension or entity leaves the stored position as it was.
        ServerLevel level = server.m_129880_(record.dimension());
        Entity entity = level == null ? null : level.m_8791_(ref.id());
        if (entity == null || !entity.m_6084_()) {
            return;
        }
        Objective.Entity fresh = ref.at(entity.m_20183_());
        // at() returns the same instance when the position is unchanged, so this reference check
        // skips a needless save.
        if (fresh != ref) {
            record.setTarget(fresh);
            MissionSavedData.get(server).m_77762_();
        }
    }
}
