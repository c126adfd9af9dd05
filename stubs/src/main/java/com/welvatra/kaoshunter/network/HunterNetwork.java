// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.network;

import com.welvatra.kaoshunter.api.Pursuits;
import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.BoardSavedData;
import com.welvatra.kaoshunter.board.CardStatus;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.client.ClientContractStatus;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.payback.PaybackService;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Kaos Hunter's channel: keeps each online player's contract status on their client. */
public final class HunterNetwork {

    private static final String VERSION = "1";
    private static final String[] BEARINGS = {"east", "south_east", "south", "south_west",
            "west", "north_west", "north", "north_east"};
    private static SimpleChannel channel;
    private static final Map<UUID, ContractStatusPacket> LAST_SENT = new ConcurrentHashMap<>();

    private HunterNetwork() {
    }

    public static synchronized void register() {
        if (channel != null) {
            return;
        }
        channel = NetworkRegistry.newSimpleChannel(new ResourceLocation("fok_kaos_hunter", "main"),
                () -> VERSION, VERSION::equals, VERSION::equals);
        channel.messageBuilder(ContractStatusPacket.class, 0)
                .encoder(ContractStatusPacket::encode)
                .decoder(ContractStatusPacket::decode)
                .consumerMainThread(HunterNetwork::handle)
                .add();
    }

    private static void handle(ContractStatusPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientContractStatus.set(msg));
        ctx.get().setPacketHandled(true);
    }

    /** Sends every online player their status when it changed. */
    public static void syncAll(MinecraftServer server) {
        if (channel == null) {
            return;
        }
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player instanceof FakePlayer || player.f_8906_ == null) {
                continue;
            }
            ContractStatusPacket status = status(player);
            if (!status.equals(LAST_SENT.put(player.m_20148_(), status))) {
                channel.send(PacketDistributor.PLAYER.with(() -> player), status);
            }
        }
    }

    /** The player's hunt as the HUD shows it. */
    public static ContractStatusPacket status(ServerPlayer player) {
        MinecraftServer server = player.f_8924_;
        BoardSavedData board = ContractService.board(server);
        Optional<BoardCard> payback = board.paybackFor(player.m_20148_());
        if (payback.isPresent()) {
            BoardCard card = payback.get();
            Pursuits.State state = Pursuits.snapshot(server, card);
            MarkEntity live = PaybackService.liveMark(server, card);
            return new ContractStatusPacket(card.markId(), true, bearing(player, card), band(state),
                    live != null ? live.m_21223_() : -1.0F, 0L);
        }
        String contract = board.playerData(player.m_20148_()).contract();
        if (contract.isEmpty()) {
            return ContractStatusPacket.NONE;
        }
        long reward = board.cards().stream()
                .filter(c -> c.status() == CardStatus.HUNTING && player.m_20148_().equals(c.paybackTarget())
                        && contract.equals(c.markId()))
                .mapToLong(BoardCard::reward).findFirst().orElse(0L);
        return new ContractStatusPacket(contract, false, "", "", -1.0F, reward);
    }

    private static String bearing(ServerPlayer player, BoardCard card) {
        double dx = card.ghostX() - player.m_20185_();
        double dz = card.ghostZ() - player.m_20189_();
        if (dx * dx + dz * dz < 1.0) {
            return "";
        }
        double angle = Math.toDegrees(Math.atan2(dz, dx));
        int octant = (int) Math.floorMod(Math.round(angle / 45.0), 8L);
        return BEARINGS[octant];
    }

    private static String band(Pursuits.State state) {
        if (state.live()) {
            return "on_you";
        }
        if (state.distance() < 0) {
            return "";
        }
        return state.distance() > 200.0 ? "far"
                : state.distance() > HunterConfig.MATERIALISE_RANGE.get() ? "closing" : "near";
    }
}
