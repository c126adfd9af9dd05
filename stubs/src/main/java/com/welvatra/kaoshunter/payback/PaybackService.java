// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.payback;

import com.welvatra.kaoshunter.KaosHunterMod;
import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.BoardSavedData;
import com.welvatra.kaoshunter.board.CardStatus;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.spawn.PlacementValidator;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;

/** Paybacks, and the live marks that pursuit and payback cards materialise into. */
public final class PaybackService {

    private static final Map<UUID, MarkEntity> LIVE = new ConcurrentHashMap<>();
    @Nullable private static volatile MarkEntity lastMaterialised;

    private PaybackService() {
    }

    /** Ends every payback hunting the player (a silent no-op when there is none). */
    public static void endForPlayer(MinecraftServer server, UUID player) {
        BoardSavedData board = ContractService.board(server);
        for (BoardCard card : board.cards()) {
            if (card.status() == CardStatus.PAYBACK && player.equals(card.paybackTarget())) {
                dismiss(server, card);
                board.remove(card);
            }
        }
    }

    /** The mark the latest materialisation put into the world. */
    @Nullable
    public static MarkEntity lastMaterialised() {
        return lastMaterialised;
    }

    /** The card's live mark, or null when it is a ghost (a mark that died or was removed is let go). */
    @Nullable
    public static MarkEntity liveMark(MinecraftServer server, BoardCard card) {
        UUID id = card.liveEntity();
        if (id == null) {
            return null;
        }
        MarkEntity mark = LIVE.get(id);
        if (mark == null) {
            Entity found = server.m_129783_().m_8791_(id);
            if (found instanceof MarkEntity m) {
                mark = m;
                LIVE.put(id, m);
            }
        }
        if (mark == null || mark.m_213877_() || !mark.m_6084_()) {
            LIVE.remove(id);
            card.setLiveEntity(null);
            return null;
        }
        return mark;
    }

    /** Puts the card's mark into the world near {@code target}; the mark, or null when it failed. */
    @Nullable
    public static MarkEntity materialise(MinecraftServer server, BoardCard card, ServerPlayer target) {
        ServerLevel level = target.m_284548_();
        Optional<BlockPos> site = PlacementValidator.find(level, target,
                PlacementValidator.Rules.builder(12.0, 28.0).skyOptional().loadingChunks().build(), 16);
        BlockPos feet = site.orElseGet(() -> {
            int x = (int) Math.floor(target.m_20185_()) + 16;
            int z = (int) Math.floor(target.m_20189_());
            level.m_6325_(x >> 4, z >> 4);
            return new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
        });
        MarkEntity mark = KaosHunterMod.MARK.get().m_20615_(level);
        if (mark == null) {
            return null;
        }
        mark.setDefinition(MarkRoster.get(card.markId()).orElseGet(() -> MarkRoster.ofTier(card.tier()).get(0)));
        mark.bindPursuit(card.missionId() != null ? card.missionId() : card.id());
        mark.m_6027_(feet.m_123341_() + 0.5, feet.m_123342_(), feet.m_123343_() + 0.5);
        if (!level.m_7967_(mark)) {
            return null;
        }
        LIVE.put(mark.m_20148_(), mark);
        card.setLiveEntity(mark.m_20148_());
        card.setMarkPos(feet);
        ContractService.board(server).m_77762_();
        lastMaterialised = mark;
        target.m_5661_(Component.m_237113_(mark.definition().map(d -> d.displayName()).orElse(card.markId())
                + " is here.").m_130940_(ChatFormatting.RED), true);
        return mark;
    }

    /** Takes the card's live mark out of the world, if it has one. */
    public static void dismiss(MinecraftServer server, BoardCard card) {
        MarkEntity mark = liveMark(server, card);
        if (mark != null) {
            LIVE.remove(mark.m_20148_());
            mark.m_146870_();
        }
        card.setLiveEntity(null);
    }
}
