// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.api;

import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.BoardSavedData;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.entity.MarkRoster;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Who is busy. Other mods register providers that report their own engagements (the hunter then
 * refuses contracts); {@link #hunterEngagement} reports the hunter's own: a contract or a payback.
 */
public final class Engagements {

    private static final List<Function<ServerPlayer, Optional<Component>>> PROVIDERS = new CopyOnWriteArrayList<>();

    private Engagements() {
    }

    /** Adds a provider (every call adds one; no de-duplication). */
    public static void register(Function<ServerPlayer, Optional<Component>> provider) {
        PROVIDERS.add(provider);
    }

    /** The first engagement another mod reports for the player. */
    public static Optional<Component> otherEngagement(ServerPlayer player) {
        for (Function<ServerPlayer, Optional<Component>> provider : PROVIDERS) {
            Optional<Component> reason = provider.apply(player);
            if (reason != null && reason.isPresent()) {
                return reason;
            }
        }
        return Optional.empty();
    }

    public static boolean engagedElsewhere(ServerPlayer player) {
        return otherEngagement(player).isPresent();
    }

    /** The hunter's own engagement: an open contract, or a payback hunting the player. */
    public static Optional<Component> hunterEngagement(ServerPlayer player) {
        BoardSavedData board = ContractService.board(player.f_8924_);
        String contract = board.playerData(player.m_20148_()).contract();
        if (!contract.isEmpty()) {
            return Optional.of(Component.m_237113_("On contract: " + name(contract)));
        }
        Optional<BoardCard> payback = board.paybackFor(player.m_20148_());
        if (payback.isPresent()) {
            return Optional.of(Component.m_237113_("Payback: " + name(payback.get().markId()) + " is hunting you"));
        }
        return Optional.empty();
    }

    private static String name(String markId) {
        return MarkRoster.get(markId).map(m -> m.displayName()).orElse(markId);
    }
}
