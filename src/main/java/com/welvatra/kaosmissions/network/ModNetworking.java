/*
 * Registers the mod's network channel with its three message types and pushes server-to-client
 * snapshots: each player's mission slot, and standing orders when KaosProtocol is loaded. The
 * mission snapshot is built from whatever record MissionService reports as involving the player;
 * each field starts at a sentinel (-1, "" or 0) and is filled only when a mission exists and its
 * state supplies that value. Pushes happen on login, every 100 server ticks for orders, and
 * whenever a caller such as the board action handler calls syncMission. register must run before
 * any send so the channel knows the message ids.
 */
package com.welvatra.kaosmissions.network;

import com.welvatra.kaoshunter.api.Engagements;
import com.welvatra.kaosmissions.compat.KaosProtocolCompat;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionType;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Mission channel registration and the server→client sync pushes.
 *
 * <p>Inserting, removing, reordering or re-typing a packet field is a wire break — bump
 * {@link #PROTOCOL_VERSION}.</p>
 */
@Mod.EventBusSubscriber(modid = "fok_kaos_missions", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ModNetworking {

    /**
     * Both acceptance predicates compare against this same string, so the channel only accepts a
     * peer whose version equals it, in either direction.
     */
    private static final String PROTOCOL_VERSION = "3";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("fok_kaos_missions", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    /**
     * Message ids come from registration order starting at 0, so reordering the registrations
     * below changes the ids and is a wire break too.
     */
    private static int packetId = 0;

    /** Orders sync cadence in ticks (5s). */
    private static final int ORDERS_SYNC_INTERVAL_TICKS = 100;

    private ModNetworking() {
    }

    public static void register() {
        // The sync packet gets id 0, the action packet id 1 and standing orders id 2.
        CHANNEL.messageBuilder(MissionSyncPacket.class, packetId++)
                .encoder(MissionSyncPacket::encode)
                .decoder(MissionSyncPacket::decode)
                .consumerMainThread(MissionSyncPacket::handle)
                .add();
        CHANNEL.messageBuilder(MissionActionPacket.class, packetId++)
                .encoder(MissionActionPacket::encode)
                .decoder(MissionActionPacket::decode)
                .consumerMainThread(MissionActionPacket::handle)
                .add();
        CHANNEL.messageBuilder(StandingOrdersPacket.class, packetId++)
                .encoder(StandingOrdersPacket::encode)
                .decoder(StandingOrdersPacket::decode)
                .consumerMainThread(StandingOrdersPacket::handle)
                .add();
    }

    /** Pushes one player's standing-orders snapshot when KaosProtocol is loaded. */
    public static void syncOrders(ServerPlayer player) {
        // Fake players and players without a connection get nothing.
        if (player instanceof net.minecraftforge.common.util.FakePlayer
                || player.f_8906_ == null
                || !KaosProtocolCompat.isLoaded()) {
            return;
        }
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new StandingOrdersPacket(KaosProtocolCompat.orders(player)));
    }

    /** Periodically re-syncs standing orders to every online player. */
    @SubscribeEvent
    public static void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent event) {
        // Fires only in the END phase of ticks whose count is a multiple of 100: tick 200 sends,
        // tick 250 does not. Checking isLoaded here skips the player loop when every syncOrders
        // call would return early anyway.
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END
                || event.getServer().m_129921_() % ORDERS_SYNC_INTERVAL_TICKS != 0
                || !KaosProtocolCompat.isLoaded()) {
            return;
        }
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            syncOrders(player);
        }
    }

    /** Pushes the player's current mission slot snapshot to the client. */
    public static void syncMission(ServerPlayer player) {
        // Fake players and players without a connection get nothing.
        if (player instanceof net.minecraftforge.common.util.FakePlayer
                || player.f_8906_ == null) {
            return;
        }
        // The snapshot is built only after the fake-player and connection filter, so filtered
        // players cost no build work.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), build(player));
    }

    /** Builds the mission sync snapshot for the player. */
    public static MissionSyncPacket build(ServerPlayer player) {
        // A player who is involved in a record they don't own gets the same type and state, with
        // owner false.
        java.util.Optional<MissionRecord> mission = MissionService.involving(player);
        String type = mission.map(record -> record.type().id()).orElse("");
        String state = mission.map(record -> record.state().id()).orElse("");
        boolean owner = mission.map(record -> record.owner().equals(player.m_20148_())).orElse(false);
        // These defaults are the packet's "no data" sentinels, and they reach the client unchanged
        // when no mission is held.
        int distance = -1;
        int uplinkLeft = -1;
        String bearing = "";
        long expiresIn = -1L;
        String clockKind = "";
        int clockSeconds = -1;
        int stage = 0;
        int integrity = -1;
        if (mission.isPresent()) {
            MissionRecord record = mission.get();
            // now is read once and reused for every deadline below, so all countdowns are measured
            // from one instant.
            long now = player.f_8924_.m_129783_().m_46467_();
            BlockPos objective = record.objective();
            // Distance is only given in the record's dimension; elsewhere it stays -1. The cast
            // truncates, so a straight-line distance of 50.9 blocks is sent as 50.
            if (objective != null && player.m_9236_().m_46472_().equals(record.dimension())) {
                distance = (int) Math.sqrt(player.m_20238_(net.minecraft.world.phys.Vec3.m_82539_(objective)));
            }
            // Unlike distance, the bearing is computed whatever dimension the player is in.
            if (objective != null) {
                bearing = com.welvatra.kaosmissions.item.MissionBriefItem
                        .bearing(player, record, objective);
            }
            // A contract past its expiry is clamped to 0, so -1 keeps meaning "no mission".
            expiresIn = Math.max(0L, record.expiresAt() - now);
            // The live contract timer's kind + remaining seconds; "" → no clock.
            switch (record.state()) {
                case UPLINK -> {
                    // Integer tick division rounds elapsed time down: with 60 uplink seconds and
                    // 450 ticks elapsed, 450 / 20 = 22, leaving 38.
                    uplinkLeft = Math.max(0, MissionService.uplinkSeconds(record.type())
                            - record.uplinkTicks() / 20);
                    clockKind = "uplink";
                    clockSeconds = uplinkLeft;
                }
                case DIG_IN -> {
                    clockKind = "dig_in";
                    // A deadline 130 ticks away becomes 6 seconds; a passed deadline is clamped to
                    // 0.
                    clockSeconds = (int) Math.max(0, (record.relay().digInEndsAt() - now) / 20L);
                    integrity = record.relay().integrity();
                }
                case HOLD -> {
                    clockKind = "hold";
                    // stage is set only in HOLD, so it is 0 in every other state.
                    stage = record.stage();
                    clockSeconds = Math.max(0, com.welvatra.kaosmissions.relay.RelayService
                            .waveSeconds(stage) - record.relay().waveTicks() / 20);
                    integrity = record.relay().integrity();
                }
                case OUTBOUND, EXTRACTING -> {
                    java.util.OptionalInt salvage =
                            com.welvatra.kaosmissions.block.SalvageChannel.secondsLeft(player);
                    // Without an active salvage channel these states send no clock.
                    if (salvage.isPresent()) {
                        clockKind = "salvage";
                        clockSeconds = salvage.getAsInt();
                    }
                }
                case ESCORT -> {
                    // A cured survivor shows the "cured" clock with clockSeconds left at -1. A
                    // clockEndsAt of 0 or less means no turn clock, so clockKind stays "".
                    if (record.survivor().cured()) {
                        clockKind = "cured";
                    } else if (record.survivor().clockEndsAt() > 0L) {
                        clockKind = "turn";
                        clockSeconds = (int) Math.max(0L, record.survivor().remaining(now) / 20L);
                    }
                }
                default -> { }
            }
        }
        // An engagement reason is only sent when the player holds no mission.
        String engaged = mission.isPresent()
                ? ""
                : Engagements.hunterEngagement(player).map(reason -> reason.getString()).orElse("");
        // values() is in ordinal order, so list index i matches MissionType ordinal i, which is
        // how the client's stock(type) reads it.
        java.util.List<Integer> stock = java.util.Arrays.stream(MissionType.values())
                // -1 marks a type this player isn't offered.
                .map(each -> MissionService.isOffered(player, each)
                        ? MissionService.stockLeft(player, each) : -1)
                .toList();
        // Pursuit overlay: the pursuer's name and band, "down" once the pursuer is down.
        String pursuer = mission
                .map(MissionRecord::pursuerMark)
                .filter(mark -> !mark.isEmpty())
                .map(mark -> com.welvatra.kaosmissions.intel.PursuitBridge.markName(mark).getString())
                .orElse("");
        // A downed pursuer replaces whatever band the record holds.
        String band = mission
                .map(record -> record.pursuerDown() ? "down" : record.pursuitBand())
                .orElse("");
        // Argument order must follow the record's component order.
        return new MissionSyncPacket(type, state, owner, distance, uplinkLeft, stock,
                engaged, pursuer, band, bearing, expiresIn,
                clockKind, clockSeconds, stage, integrity);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The orders snapshot is sent before the mission snapshot on login.
        if (event.getEntity() instanceof ServerPlayer player) {
            syncOrders(player);
        }
        if (event.getEntity() instanceof ServerPlayer player) {
            syncMission(player);
        }
    }
}
