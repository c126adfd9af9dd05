// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.api;

import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.entity.MarkRoster;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * The bounty board and its extra tabs. This stand-in has no board screen: opening the board closes
 * the current menu and lists the posted contracts and the tabs in chat; {@link #openTab} runs a
 * tab's handler at the board the player last opened.
 */
public final class BoardTabs {

    /** A tab another mod added to the board. */
    public record Tab(ResourceLocation id, Component title, BiConsumer<ServerPlayer, BlockPos> opener) {
    }

    private static final List<Tab> TABS = new CopyOnWriteArrayList<>();
    private static final Map<UUID, BlockPos> OPEN_AT = new ConcurrentHashMap<>();

    private BoardTabs() {
    }

    public static void register(ResourceLocation id, Component title, BiConsumer<ServerPlayer, BlockPos> opener) {
        TABS.add(new Tab(id, title, opener));
    }

    /** Opens the board at {@code pos}; false when it cannot be opened. */
    public static boolean openBoard(ServerPlayer player, BlockPos pos) {
        if (pos == null) {
            return false;
        }
        player.m_6915_();
        OPEN_AT.put(player.m_20148_(), pos);
        player.m_5661_(Component.m_237113_("Bounty board").m_130940_(ChatFormatting.GOLD), false);
        for (BoardCard card : ContractService.board(player.f_8924_).posted()) {
            player.m_5661_(Component.m_237113_(card.tier().id() + ": "
                    + MarkRoster.get(card.markId()).map(m -> m.displayName()).orElse(card.markId())
                    + " (" + card.reward() + ")").m_130940_(card.tier().colour()), false);
        }
        for (Tab tab : TABS) {
            player.m_5661_(Component.m_237113_("[tab] ").m_7220_(tab.title()), false);
        }
        return true;
    }

    /** Opens a tab of the board the player has open; false when the tab or board is unknown. */
    public static boolean openTab(ServerPlayer player, ResourceLocation id) {
        BlockPos pos = OPEN_AT.get(player.m_20148_());
        Optional<Tab> tab = TABS.stream().filter(t -> t.id().equals(id)).findFirst();
        if (pos == null || tab.isEmpty()) {
            return false;
        }
        tab.get().opener().accept(player, pos);
        return true;
    }
}
