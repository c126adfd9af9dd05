package com.welvatra.kaosmissions.network;

import com.welvatra.credits.broker.BrokerService;
import com.welvatra.kaoshunter.api.BoardTabs;
import com.welvatra.kaosmissions.board.MissionsMenu;
import com.welvatra.kaosmissions.board.MissionsTab;
import com.welvatra.kaosmissions.item.MissionBriefItem;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionType;
import com.welvatra.kaosmissions.mission.definition.MissionDefinition;
import com.welvatra.kaosmissions.mission.definition.MissionDefinitions;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.network.NetworkEvent;

/**
 * A button press on the mission board, carrying only a mission type id string. The server
 * only acts while the player still has a valid mission board menu open.
 */
public record MissionActionPacket(Action action, String type) {

    public enum Action {
        TAKE, ABANDON,
        /** Re-press the contract item from the already-recorded mission; no payload. */
        REPRINT,
        /** Open the Mission Broker's catalog. No payload. */
        BROKER,
        /** Return from a parked tab to the mission board panel. No payload. */
        BACK
    }

    public static MissionActionPacket of(Action action) {
        return new MissionActionPacket(action, "");
    }

    /** Resolves a packet's type id back to its {@link MissionType}. */
    public static Optional<MissionType> resolve(String typeId) {
        return MissionDefinitions.byId(typeId).map(MissionDefinition::type);
    }

    public static void encode(MissionActionPacket packet, FriendlyByteBuf buffer) {
        // Encode and decode must stay in the same order: the action enum first, then the type id
        // capped at 64 characters.
        buffer.m_130068_(packet.action());
        buffer.m_130072_(packet.type(), 64);
    }

    public static MissionActionPacket decode(FriendlyByteBuf buffer) {
        // The type id is read with the same 64-character cap the encoder uses, so a longer string
        // from the client fails to decode.
        return new MissionActionPacket(buffer.m_130066_(Action.class), buffer.m_130136_(64));
    }

    public static void handle(MissionActionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Every action is refused unless the sender's open container is a mission board menu
            // that still reports itself valid for this player.
            if (player == null
                    || !(player.f_36096_ instanceof MissionsMenu menu)
                    || !menu.m_6875_(player)) {
                return;
            }
            switch (packet.action()) {
                case TAKE -> {
                    Optional<MissionType> type = resolve(packet.type());
                    // An unknown or empty type id is dropped without a message, but the mission
                    // state is still synced below.
                    if (type.isEmpty()) return;
                    var result = MissionService.take(player, type.get(), menu.pos());
                    // A successful take closes the screen; any other result stays open and shows
                    // the result's message in red on the action bar.
                    if (result == MissionService.TakeResult.OK) {
                        player.m_6915_();
                    } else {
                        player.m_5661_(
                                result.message().m_6881_().m_130940_(net.minecraft.ChatFormatting.RED),
                                true);
                    }
                }
                case ABANDON -> MissionService.abandon(player);
                case BROKER -> {
                    // The broker's return target depends on whether the menu came from the board.
                    BrokerService.open(player,
                            MissionsTab.CATALOG,
                            menu.pos(),
                            Component.m_237115_("board.fok_kaos_missions.broker_title"),
                            menu.fromBoard() ? MissionsTab.RETURN_FROM_BOARD : MissionsTab.RETURN_PANEL);
                }
                case BACK -> {
                    // Falls back to closing the screen when the board can't be reopened.
                    if (menu.fromBoard() && !BoardTabs.openBoard(player, menu.pos())) {
                        player.m_6915_();
                    }
                }
                case REPRINT -> {
                    // A lost contract item can always be re-pressed from the mission record.
                    MissionRecord record = MissionService.involving(player).orElse(null);
                    if (record != null) {
                        ItemHandlerHelper.giveItemToPlayer(player, MissionBriefItem.create(record));
                        MissionBriefItem.refresh(player);
                        player.m_5661_(Component.m_237115_("board.fok_kaos_missions.reprinted")
                                .m_130940_(net.minecraft.ChatFormatting.GRAY), true);
                    }
                }
            }
            // Push the updated mission state so the board refreshes immediately.
            ModNetworking.syncMission(player);
        });
        // Marked handled at once; the real work runs later on the server thread through
        // enqueueWork.
        context.setPacketHandled(true);
    }
}
