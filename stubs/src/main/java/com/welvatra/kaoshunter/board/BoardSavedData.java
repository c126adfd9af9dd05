// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.board;

import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.saveddata.SavedData;

/** The bounty board of a world: its cards and every hunter's data. */
public final class BoardSavedData extends SavedData {

    private static final String NAME = "fok_kaos_hunter_board";

    private final List<BoardCard> cards = new ArrayList<>();
    private final Map<UUID, HunterPlayerData> players = new HashMap<>();

    public BoardSavedData() {
    }

    static BoardSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(BoardSavedData::load, BoardSavedData::new, NAME);
    }

    public HunterPlayerData playerData(UUID player) {
        // Handed out live and changed in place, so the board is saved whenever it is handed out.
        m_77762_();
        return players.computeIfAbsent(player, id -> new HunterPlayerData());
    }

    /** Every card (a copy of the list; the cards are live). */
    public List<BoardCard> cards() {
        return List.copyOf(cards);
    }

    public void add(BoardCard card) {
        cards.add(card);
        m_77762_();
    }

    public boolean remove(BoardCard card) {
        boolean removed = cards.remove(card);
        if (removed) {
            m_77762_();
        }
        return removed;
    }

    /** The running pursuit of the mission. */
    public Optional<BoardCard> pursuit(UUID missionId) {
        return cards.stream().filter(c -> c.status() == CardStatus.PURSUIT && missionId.equals(c.missionId()))
                .findFirst();
    }

    /** The open payback hunting this player. */
    public Optional<BoardCard> paybackFor(UUID player) {
        return cards.stream().filter(c -> c.status() == CardStatus.PAYBACK && player.equals(c.paybackTarget()))
                .findFirst();
    }

    public List<BoardCard> posted() {
        return cards.stream().filter(c -> c.status() == CardStatus.POSTED).toList();
    }

    /** Marks already out on a hunt (taken contracts, pursuits, paybacks). */
    public Set<String> busyMarks() {
        return cards.stream().filter(c -> c.status() != CardStatus.POSTED).map(BoardCard::markId)
                .collect(Collectors.toSet());
    }

    /** A mark of the tier that is not out on a hunt, preferring {@code preferred}. */
    public Optional<MarkDefinition> freeMark(MarkTier tier, RandomSource random, String preferred) {
        Set<String> busy = busyMarks();
        Optional<MarkDefinition> wanted = MarkRoster.get(preferred)
                .filter(m -> m.tier() == tier && !busy.contains(m.id()));
        if (wanted.isPresent()) {
            return wanted;
        }
        List<MarkDefinition> free = MarkRoster.ofTier(tier).stream().filter(m -> !busy.contains(m.id())).toList();
        return free.isEmpty() ? Optional.empty() : Optional.of(free.get(random.m_188503_(free.size())));
    }

    /** Posts one contract per tier when the board has none up. */
    public void ensurePosted(RandomSource random) {
        if (!posted().isEmpty()) {
            return;
        }
        for (MarkTier tier : MarkTier.values()) {
            freeMark(tier, random, "").ifPresent(mark -> {
                BoardCard card = new BoardCard(UUID.randomUUID(), CardStatus.POSTED, mark.id(), tier);
                card.setReward(tier.bounty());
                add(card);
            });
        }
    }

    public static BoardSavedData load(CompoundTag tag) {
        BoardSavedData data = new BoardSavedData();
        for (Tag t : tag.m_128437_("Cards", 10)) {
            data.cards.add(BoardCard.load((CompoundTag) t));
        }
        CompoundTag players = tag.m_128469_("Players");
        for (String key : players.m_128431_()) {
            HunterPlayerData pd = new HunterPlayerData();
            pd.load(players.m_128469_(key));
            data.players.put(UUID.fromString(key), pd);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (BoardCard card : cards) {
            list.add(card.save());
        }
        tag.m_128365_("Cards", list);
        CompoundTag players = new CompoundTag();
        this.players.forEach((id, pd) -> players.m_128365_(id.toString(), pd.save()));
        tag.m_128365_("Players", players);
        return tag;
    }
}
