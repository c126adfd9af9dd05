package com.welvatra.kaosmissions.board;

import com.welvatra.credits.broker.BrokerReturns;
import com.welvatra.kaoshunter.api.BoardTabs;
import com.welvatra.kaosmissions.compat.KaosProtocolCompat;
import com.welvatra.kaosmissions.network.ModNetworking;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * The MISSIONS tab of the Kaos Hunter board, plus the broker return points that reopen the
 * mission catalogue either as part of the board or as a standalone panel.
 */
public final class MissionsTab {

    public static final ResourceLocation ID = new ResourceLocation("fok_kaos_missions", "missions");
    public static final ResourceLocation CATALOG = new ResourceLocation("fok_kaos_missions", "mission_broker");
    public static final ResourceLocation RETURN_FROM_BOARD = new ResourceLocation("fok_kaos_missions", "missions_from_board");
    public static final ResourceLocation RETURN_PANEL = new ResourceLocation("fok_kaos_missions", "missions_panel");

    private MissionsTab() {}

    public static void bootstrap() {
        BoardTabs.register(ID, Component.m_237115_("board.fok_kaos_missions.tab"),
                (player, pos) -> open(player, pos, true));
        // Both return points land back in the catalogue; only the fromBoard flag differs between
        // them.
        BrokerReturns.register(RETURN_FROM_BOARD, (player, pos) -> open(player, pos, true));
        BrokerReturns.register(RETURN_PANEL, (player, pos) -> open(player, pos, false));
    }

    /** Opened from a broker block rather than the board. */
    public static void open(ServerPlayer player, BlockPos pos) {
        open(player, pos, false);
    }

    /**
     * Syncs the player's mission state, then opens the menu; the standing-order roster rides in
     * on the open buffer as a snapshot.
     */
    public static void open(ServerPlayer player, @Nullable BlockPos pos, boolean fromBoard) {
        // Without a position neither the distance check nor the spawn buffer has anything to
        // carry, so nothing opens.
        if (pos == null) return;
        // The sync goes out before the screen opens, so the panel can draw the current contract on
        // its first frame.
        ModNetworking.syncMission(player);
        // Taken once here and shared by the server menu and the buffer, so both sides start from
        // the same roster.
        List<StandingOrder> orders = KaosProtocolCompat.orders(player);
        net.minecraftforge.network.NetworkHooks.openScreen(player,
                new net.minecraft.world.SimpleMenuProvider(
                        (id, inv, me) -> new MissionsMenu(id, pos, fromBoard, orders),
                        Component.m_237115_("board.fok_kaos_missions.title")),
                b -> { b.m_130064_(pos); b.writeBoolean(fromBoard); b.m_130130_(orders.size());
                       for (StandingOrder order : orders) order.write(b); });
    }
}
