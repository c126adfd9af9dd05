// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.api;

import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.BoardSavedData;
import com.welvatra.kaoshunter.board.CardStatus;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.payback.PaybackService;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Pursuits: a mark hunting a player for another mod's mission. A pursuit starts as a ghost card
 * on the board that closes in at its speed (not while jammed); within the materialise range (or
 * when summoned) it becomes a live mark. The live mark's death ends the pursuit and fires the
 * kill listeners; {@link #end} ends it without them.
 */
public final class Pursuits {

    /** How a pursuit starts: ghost distance band, speed, and a point to start away from. */
    public record Rules(int startMin, int startMax, double blocksPerSecond, @Nullable Vec3 away) {
    }

    /** A snapshot of a pursuit. {@code distance} is negative when unknown. */
    public record State(CardStatus status, String markId, @Nullable UUID target, boolean live, double distance,
                        @Nullable BlockPos markPos) {
    }

    public enum Outcome { KILLED, WITHDRAW }

    private static final List<BiConsumer<UUID, ServerPlayer>> KILL_LISTENERS = new CopyOnWriteArrayList<>();

    private Pursuits() {
    }

    /** Called with (mission id, killer or null) when a pursuing mark dies in the world. */
    public static void onKilled(BiConsumer<UUID, ServerPlayer> listener) {
        KILL_LISTENERS.add(listener);
    }

    public static Optional<String> start(ServerPlayer target, MarkTier tier, UUID missionId, Rules rules) {
        return start(target, tier, missionId, rules, null);
    }

    /** Starts a ghost pursuit on a free mark of the tier; the mark id, or empty when none is free. */
    public static Optional<String> start(ServerPlayer target, MarkTier tier, UUID missionId, Rules rules,
                                         @Nullable String preferredMarkId) {
        MinecraftServer server = target.f_8924_;
        BoardSavedData board = ContractService.board(server);
        end(server, missionId, Outcome.WITHDRAW);
        RandomSource random = target.getRandom();
        Optional<MarkDefinition> mark = board.freeMark(tier, random, preferredMarkId == null ? "" : preferredMarkId);
        if (mark.isEmpty()) {
            return Optional.empty();
        }
        Vec3 at = target.m_20182_();
        double angle;
        if (rules.away() != null && (at.x != rules.away().x || at.z != rules.away().z)) {
            angle = Math.atan2(at.z - rules.away().z, at.x - rules.away().x);
        } else {
            angle = random.m_188500_() * Math.PI * 2.0;
        }
        double distance = rules.startMin() + random.m_188500_() * Math.max(0, rules.startMax() - rules.startMin());
        BoardCard card = new BoardCard(UUID.randomUUID(), CardStatus.PURSUIT, mark.get().id(), tier);
        card.setMissionId(missionId);
        card.setTarget(target.m_20148_());
        card.setGhost(at.x + Math.cos(angle) * distance, at.y, at.z + Math.sin(angle) * distance);
        card.setSpeed(rules.blocksPerSecond());
        card.setReward(tier.bounty());
        board.add(card);
        return Optional.of(mark.get().id());
    }

    public static Optional<State> state(MinecraftServer server, UUID missionId) {
        return ContractService.board(server).pursuit(missionId).map(card -> snapshot(server, card));
    }

    public static State snapshot(MinecraftServer server, BoardCard card) {
        MarkEntity live = PaybackService.liveMark(server, card);
        ServerPlayer target = ContractService.playerResolver.apply(server, card.paybackTarget());
        double distance;
        if (target == null) {
            distance = -1.0;
        } else if (live != null) {
            distance = Math.sqrt(live.m_20182_().m_82557_(target.m_20182_()));
        } else {
            distance = ghostDistance(card, target);
        }
        return new State(card.status(), card.markId(), card.paybackTarget(), live != null, distance, card.markPos());
    }

    /** Horizontal distance from the ghost to the player. */
    public static double ghostDistance(BoardCard card, ServerPlayer target) {
        double dx = card.ghostX() - target.m_20185_();
        double dz = card.ghostZ() - target.m_20189_();
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** Moves the ghost {@code blocks} toward its target (never past it). */
    public static boolean closeIn(MinecraftServer server, UUID missionId, int blocks) {
        Optional<BoardCard> card = ContractService.board(server).pursuit(missionId);
        if (card.isEmpty() || PaybackService.liveMark(server, card.get()) != null) {
            return false;
        }
        ServerPlayer target = ContractService.playerResolver.apply(server, card.get().paybackTarget());
        if (target == null) {
            return false;
        }
        step(card.get(), target, blocks);
        ContractService.board(server).m_77762_();
        return true;
    }

    private static void step(BoardCard card, ServerPlayer target, double blocks) {
        double d = ghostDistance(card, target);
        if (d <= 0.0) {
            return;
        }
        double f = Math.min(blocks, d) / d;
        card.setGhost(card.ghostX() + (target.m_20185_() - card.ghostX()) * f, target.m_20186_(),
                card.ghostZ() + (target.m_20189_() - card.ghostZ()) * f);
    }

    /** Hands the pursuit to the player {@code newTarget}. */
    public static void retarget(MinecraftServer server, UUID missionId, ServerPlayer newTarget) {
        ContractService.board(server).pursuit(missionId).ifPresent(card -> {
            card.setTarget(newTarget.m_20148_());
            ContractService.board(server).m_77762_();
        });
    }

    /** Materialises the pursuer as a live mark near its target. */
    public static boolean summon(MinecraftServer server, UUID missionId) {
        Optional<BoardCard> card = ContractService.board(server).pursuit(missionId);
        if (card.isEmpty()) {
            return false;
        }
        if (PaybackService.liveMark(server, card.get()) != null) {
            return true;
        }
        ServerPlayer target = ContractService.playerResolver.apply(server, card.get().paybackTarget());
        return target != null && PaybackService.materialise(server, card.get(), target) != null;
    }

    /** Turns the running pursuit into a payback on its current target. */
    public static boolean toPayback(MinecraftServer server, UUID missionId) {
        Optional<BoardCard> card = ContractService.board(server).pursuit(missionId);
        if (card.isEmpty()) {
            return false;
        }
        card.get().setStatus(CardStatus.PAYBACK);
        ContractService.board(server).m_77762_();
        return true;
    }

    /** Removes the mission's pursuit and payback cards (and live marks); no kill listener fires. */
    public static void end(MinecraftServer server, UUID missionId, Outcome outcome) {
        BoardSavedData board = ContractService.board(server);
        for (BoardCard card : board.cards()) {
            if (missionId.equals(card.missionId())
                    && (card.status() == CardStatus.PURSUIT || card.status() == CardStatus.PAYBACK)) {
                PaybackService.dismiss(server, card);
                board.remove(card);
            }
        }
    }

    /** Jams every pursuit hunting the player for {@code ticks}; how many were jammed. */
    public static int jamFor(ServerPlayer target, int ticks) {
        long until = target.f_8924_.m_129783_().m_46467_() + ticks;
        int jammed = 0;
        for (BoardCard card : ContractService.board(target.f_8924_).cards()) {
            if ((card.status() == CardStatus.PURSUIT || card.status() == CardStatus.PAYBACK)
                    && target.m_20148_().equals(card.paybackTarget())) {
                card.setJamUntil(until);
                jammed++;
            }
        }
        if (jammed > 0) {
            ContractService.board(target.f_8924_).m_77762_();
        }
        return jammed;
    }

    /** One server tick: ghosts close in; a ghost inside the materialise range becomes a live mark. */
    public static void tick(MinecraftServer server) {
        BoardSavedData board = ContractService.board(server);
        long now = server.m_129783_().m_46467_();
        for (BoardCard card : board.cards()) {
            if (card.status() != CardStatus.PURSUIT && card.status() != CardStatus.PAYBACK) {
                continue;
            }
            MarkEntity live = PaybackService.liveMark(server, card);
            if (live != null) {
                card.setGhost(live.m_20185_(), live.m_20186_(), live.m_20189_());
                continue;
            }
            ServerPlayer target = ContractService.playerResolver.apply(server, card.paybackTarget());
            if (target == null || now < card.jamUntil()) {
                continue;
            }
            step(card, target, card.speed() / 20.0);
            if (ghostDistance(card, target) <= HunterConfig.MATERIALISE_RANGE.get()) {
                PaybackService.materialise(server, card, target);
            }
            board.m_77762_();
        }
    }

    /** A mark died in the world: settle the card it was the live form of. */
    public static void onMarkDeath(MarkEntity mark, @Nullable ServerPlayer killer) {
        MinecraftServer server = mark.m_9236_().m_7654_();
        if (server == null || mark.pursuit() == null) {
            return;
        }
        BoardSavedData board = ContractService.board(server);
        for (BoardCard card : board.cards()) {
            if (mark.m_20148_().equals(card.liveEntity())) {
                board.remove(card);
                if (card.status() == CardStatus.PURSUIT && card.missionId() != null) {
                    for (BiConsumer<UUID, ServerPlayer> listener : KILL_LISTENERS) {
                        listener.accept(card.missionId(), killer);
                    }
                }
            }
        }
    }
}
