// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.board;

import com.welvatra.kaoshunter.api.Engagements;
import com.welvatra.kaoshunter.entity.MarkTier;

import java.util.List;
import java.util.UUID;
import java.util.function.BiFunction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Contracts on the board, and the one way this mod finds a player by UUID. */
public final class ContractService {

    /** Reputation track counting cleared contracts. */
    public static final ResourceLocation CONTRACTS_CLEARED = new ResourceLocation("fok_kaos_hunter", "contracts_cleared");

    /** Every UUID-to-player lookup of this mod goes through here; replaceable. */
    public static BiFunction<MinecraftServer, UUID, ServerPlayer> playerResolver =
            (server, uuid) -> uuid == null ? null : server.m_6846_().m_11259_(uuid);

    public enum TakeResult { OK, ENGAGED, ALREADY_HUNTING, NONE_POSTED }

    private ContractService() {
    }

    /** The world's board: the same live object on every call. */
    public static BoardSavedData board(MinecraftServer server) {
        return BoardSavedData.get(server);
    }

    /**
     * Takes the {@code index}-th posted contract of the tier. Refused with ENGAGED first when another
     * mod reports the player engaged, then when the hunter is already on a contract or payback.
     */
    public static TakeResult take(ServerPlayer player, MarkTier tier, int index) {
        if (Engagements.engagedElsewhere(player)) {
            return TakeResult.ENGAGED;
        }
        if (Engagements.hunterEngagement(player).isPresent()) {
            return TakeResult.ALREADY_HUNTING;
        }
        BoardSavedData board = board(player.f_8924_);
        List<BoardCard> ofTier = board.posted().stream().filter(c -> c.tier() == tier).toList();
        if (index < 0 || index >= ofTier.size()) {
            return TakeResult.NONE_POSTED;
        }
        BoardCard card = ofTier.get(index);
        card.setStatus(CardStatus.HUNTING);
        card.setTarget(player.m_20148_());
        board.playerData(player.m_20148_()).setContract(card.markId());
        board.m_77762_();
        return TakeResult.OK;
    }
}
