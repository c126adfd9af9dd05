// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.board;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** Access to a player's hunter data (kept on the server's board, keyed by UUID; fakes included). */
public final class HunterCapabilities {

    private HunterCapabilities() {
    }

    /** The player's hunter data; present for every server-side player. */
    public static Optional<HunterPlayerData> get(Player player) {
        if (player instanceof ServerPlayer sp && sp.f_8924_ != null) {
            return Optional.of(ContractService.board(sp.f_8924_).playerData(sp.m_20148_()));
        }
        return Optional.empty();
    }
}
