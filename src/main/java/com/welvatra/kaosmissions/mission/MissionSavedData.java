/*
 * Keeps one world's mission state: active mission records keyed by owner, up to ARCHIVE_SIZE
 * archived record tags per owner, queued block removals and placements, each player's DailyStock,
 * and each player's relay list. Each mutator changes the in-memory collections and then calls
 * m_77762_. m_7176_ writes every collection into one CompoundTag under fixed keys, and the static
 * load rebuilds a fresh instance from those same keys, so the two must stay in step. get hands
 * load, the no-arg constructor and NAME to m_164861_. Archived missions stay as raw tags, so
 * archivedState reads their "Id" and "State" keys directly.
 */
package com.welvatra.kaosmissions.mission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World-scoped store of active missions, mission archives, pending block work, daily stock and relays.
 */
public class MissionSavedData extends SavedData {

    /**
     * Key passed to m_164861_ in get together with load and the constructor.
     */
    public static final String NAME = "fok_kaos_missions";
    /**
     * Per-owner archive cap; archive trims from the front, so adding a 21st tag drops index 0 and
     * leaves the newest 20.
     */
    public static final int ARCHIVE_SIZE = 20;

    /** A block awaiting removal in its dimension. */
    public record PendingRemoval(ResourceKey<Level> dimension, BlockPos pos, ResourceLocation block) {

        /**
         * Writes the dimension location, position and block id under the same three keys that load
         * reads back.
         */
        CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Dimension", dimension.m_135782_().toString());
            tag.m_128365_("Pos", NbtUtils.m_129224_(pos));
            tag.m_128359_("Block", block.toString());
            return tag;
        }

        /**
         * Rebuilds the dimension key in the Registries.f_256858_ registry from the stored location
         * string.
         */
        static PendingRemoval load(CompoundTag tag) {
            return new PendingRemoval(
                    ResourceKey.m_135785_(Registries.f_256858_,
                            new ResourceLocation(tag.m_128461_("Dimension"))),
                    NbtUtils.m_129239_(tag.m_128469_("Pos")),
                    new ResourceLocation(tag.m_128461_("Block")));
        }
    }

    /**
     * A deferred placement of a given kind for a mission, with its retry attempt count.
     */
    public record PendingPlacement(ResourceKey<Level> dimension, BlockPos pos, PlacementKind kind,
                                   UUID missionId, int attempt) {

        /**
         * New placements start at attempt 0; the attempt count is only carried through save and
         * load here.
         */
        public PendingPlacement(ResourceKey<Level> dimension, BlockPos pos, PlacementKind kind,
                                UUID missionId) {
            this(dimension, pos, kind, missionId, 0);
        }

        public enum PlacementKind { BOX, NODE }

        CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Dimension", dimension.m_135782_().toString());
            tag.m_128365_("Pos", NbtUtils.m_129224_(pos));
            // The kind is stored by enum constant name and read back with valueOf, so renaming a
            // constant makes load throw IllegalArgumentException for tags saved under the old
            // name.
            tag.m_128359_("Kind", kind.name());
            tag.m_128362_("MissionId", missionId);
            tag.m_128405_("Attempt", attempt);
            return tag;
        }

        static PendingPlacement load(CompoundTag tag) {
            return new PendingPlacement(
                    ResourceKey.m_135785_(Registries.f_256858_,
                            new ResourceLocation(tag.m_128461_("Dimension"))),
                    NbtUtils.m_129239_(tag.m_128469_("Pos")),
                    PlacementKind.valueOf(tag.m_128461_("Kind")),
                    tag.m_128342_("MissionId"),
                    tag.m_128451_("Attempt"));
        }
    }

    /** Per-player daily acquisition counts, reset each missions day. */
    public static final class DailyStock {
        /**
         * -1 stands for no day seen yet, so the first call with any other day runs the reset in
         * roll.
         */
        private long day = -1;
        private final Map<MissionType, Integer> taken = new HashMap<>();
        /** The day's rolled offers; null until the first query of the day. */
        @Nullable
        private List<MissionType> offered;

        /** Today's offers, rolling the day if needed and rolling the offers at most once per day. */
        public List<MissionType> offers(long today, Supplier<List<MissionType>> roller) {
            // The roller is called only while offered is null, so offers(5, r) twice calls r once,
            // and a later offers(6, r) clears the day and calls r again; List.copyOf keeps later
            // changes to the roller's list out and rejects null elements.
            roll(today);
            if (offered == null) offered = List.copyOf(roller.get());
            return offered;
        }

        /** Stores an externally rolled set of offers for the current day. */
        public void setOffers(long today, List<MissionType> offers) {
            // Replaces today's offers even if they were already rolled, so later offers calls
            // return these instead.
            roll(today);
            offered = List.copyOf(offers);
        }

        public int taken(MissionType type, long today) {
            roll(today);
            return taken.getOrDefault(type, 0);
        }

        /**
         * Two takes of one type on day 5 leave a count of 2; the first call on day 6 resets the
         * count to 0, and the take then makes it 1.
         */
        public void take(MissionType type, long today) {
            roll(today);
            taken.merge(type, 1, Integer::sum);
        }

        /**
         * Every public method of DailyStock calls this first, so counts and offers are never read
         * or changed against an older day.
         */
        private void roll(long today) {
            if (day != today) {
                day = today;
                taken.clear();
                offered = null;
            }
        }

        /**
         * Counts are written under each type's id as keys in the same tag as "Day" and "Offered",
         * so a type id must differ from those two keys.
         */
        CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128356_("Day", day);
            taken.forEach((type, count) -> tag.m_128405_(type.id(), count));
            // Offers are written only once rolled; when absent, load leaves offered null so the
            // next offers call rolls fresh.
            if (offered != null) {
                ListTag list = new ListTag();
                offered.forEach(type -> list.add(StringTag.m_129297_(type.id())));
                tag.m_128365_("Offered", list);
            }
            return tag;
        }

        static DailyStock load(CompoundTag tag) {
            DailyStock stock = new DailyStock();
            stock.day = tag.m_128454_("Day");
            // Only current MissionType ids are read back, so counts stored under ids no type has
            // any more are dropped.
            for (MissionType type : MissionType.values()) {
                if (tag.m_128441_(type.id())) {
                    stock.taken.put(type, tag.m_128451_(type.id()));
                }
            }
            if (tag.m_128441_("Offered")) {
                List<MissionType> offers = new ArrayList<>();
                // 8 = string tag
                for (Tag entry : tag.m_128437_("Offered", 8)) {
                    // Each stored string is matched against the type ids by a linear scan;
                    // unmatched entries are skipped, so the loaded offers can be shorter than the
                    // saved list.
                    Arrays.stream(MissionType.values())
                            .filter(type -> type.id().equals(entry.m_7916_()))
                            .findFirst().ifPresent(offers::add);
                }
                stock.offered = List.copyOf(offers);
            }
            return stock;
        }
    }


    /** Active (in-progress) missions, keyed by owner. */
    private final Map<UUID, MissionRecord> active = new LinkedHashMap<>();
    private final List<PendingRemoval> pendingRemovals = new ArrayList<>();
    private final List<PendingPlacement> pendingPlacements = new ArrayList<>();
    /**
     * Entries are created lazily by stock(player).
     */
    private final Map<UUID, DailyStock> stock = new HashMap<>();
    /** Per-owner archives, newest last. */
    private final Map<UUID, List<CompoundTag>> archive = new HashMap<>();

    /**
     * Obtains this object from m_164861_, supplying load, the no-arg constructor and NAME.
     */
    public static MissionSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_()
                .m_164861_(MissionSavedData::load, MissionSavedData::new, NAME);
    }

    /** @return the owner's active record, or null. */
    @Nullable
    public MissionRecord byOwner(UUID owner) {
        return active.get(owner);
    }

    /** Looks up an active record by mission ID. */
    public Optional<MissionRecord> byId(UUID id) {
        // Linear scan over active records; the first record with a matching id wins.
        return active.values().stream().filter(r -> r.id().equals(id)).findFirst();
    }

    /** The active record the player owns or helps on, if any. */
    public Optional<MissionRecord> involving(UUID player) {
        // A player's own mission takes priority; otherwise the first record in insertion order
        // that lists them as a helper is returned.
        MissionRecord own = active.get(player);
        if (own != null) return Optional.of(own);
        return active.values().stream().filter(r -> r.helpers().contains(player)).findFirst();
    }

    public Collection<MissionRecord> active() {
        // An unmodifiable view over the live map values, so it reflects later puts and archives.
        return Collections.unmodifiableCollection(active.values());
    }

    /** Inserts/updates an active record. */
    public void put(MissionRecord record) {
        // Keyed by owner, so a second record for the same owner replaces the first.
        active.put(record.owner(), record);
        m_77762_();
    }

    /** Archives a record and removes it from the active set. */
    public void archive(MissionRecord record) {
        // Removes whatever active record the owner has, then appends this record's saved tag to
        // the owner's list.
        active.remove(record.owner());
        List<CompoundTag> list = archive.computeIfAbsent(record.owner(), k -> new ArrayList<>());
        list.add(record.save());
        // Drops the oldest tags from the front until the list is back within ARCHIVE_SIZE.
        while (list.size() > ARCHIVE_SIZE) {
            list.remove(0);
        }
        m_77762_();
    }

    public List<CompoundTag> archiveOf(UUID owner) {
        // Read-only view of the live list; an owner with no archive gets an empty list.
        return Collections.unmodifiableList(archive.getOrDefault(owner, List.of()));
    }

    /**
     * Stored state of one of the owner's archived missions, if found.
     */
    public Optional<String> archivedState(UUID owner, UUID missionId) {
        // Scans oldest to newest and returns the first tag whose "Id" matches; tags without an
        // "Id" are passed over.
        for (CompoundTag tag : archive.getOrDefault(owner, List.of())) {
            if (tag.m_128403_("Id") && missionId.equals(tag.m_128342_("Id"))) {
                return Optional.of(tag.m_128461_("State"));
            }
        }
        return Optional.empty();
    }

    public void addPendingRemoval(PendingRemoval removal) {
        // No duplicate check, so the same removal can be queued more than once.
        pendingRemovals.add(removal);
        m_77762_();
    }

    public List<PendingRemoval> pendingRemovals() {
        return Collections.unmodifiableList(pendingRemovals);
    }

    public boolean removePending(PendingRemoval removal) {
        // Record equality compares every component, and only the first equal entry is removed;
        // m_77762_ is called only when something was removed.
        boolean removed = pendingRemovals.remove(removal);
        if (removed) m_77762_();
        return removed;
    }

    public void addPendingPlacement(PendingPlacement placement) {
        pendingPlacements.add(placement);
        m_77762_();
    }

    public List<PendingPlacement> pendingPlacements() {
        return Collections.unmodifiableList(pendingPlacements);
    }

    public boolean removePending(PendingPlacement placement) {
        // The attempt count is part of record equality, so the caller must pass the entry with its
        // current attempt for it to be found.
        boolean removed = pendingPlacements.remove(placement);
        if (removed) m_77762_();
        return removed;
    }

    public DailyStock stock(UUID player) {
        // Creating an entry here does not call m_77762_, and neither do the DailyStock methods.
        return stock.computeIfAbsent(player, id -> new DailyStock());
    }

    /** Clears a player's daily stock so they can request a fresh set of offers today. */
    public void resetStock(UUID player) {
        // The next stock call for this player builds a fresh DailyStock with day -1, so counts and
        // offers start empty.
        stock.remove(player);
        m_77762_();
    }

    /**
     * A relay post, in any dimension, with an optional anchor ID.
     */
    public record RelayEntry(ResourceKey<Level> dimension, BlockPos pos, @Nullable UUID anchor) {

        CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Dimension", dimension.m_135782_().toString());
            tag.m_128365_("Pos", NbtUtils.m_129224_(pos));
            if (anchor != null) tag.m_128362_("Anchor", anchor);
            return tag;
        }

        static RelayEntry load(CompoundTag tag) {
            return new RelayEntry(
                    ResourceKey.m_135785_(Registries.f_256858_,
                            new ResourceLocation(tag.m_128461_("Dimension"))),
                    NbtUtils.m_129239_(tag.m_128469_("Pos")),
                    tag.m_128403_("Anchor") ? tag.m_128342_("Anchor") : null);
        }
    }

    private final Map<UUID, List<RelayEntry>> relays = new HashMap<>();

    /** A copy of a player's relays. */
    public List<RelayEntry> relays(UUID owner) {
        // Returns a copy, so changing the result does not touch the stored list.
        return List.copyOf(relays.getOrDefault(owner, List.of()));
    }

    public void addRelay(UUID owner, RelayEntry relay) {
        // Positions are not checked for duplicates; removeRelayAt removes one matching entry per
        // call.
        relays.computeIfAbsent(owner, id -> new ArrayList<>()).add(relay);
        m_77762_();
    }

    /** Removes and returns the relay at a position, across all owners. */
    public Optional<Map.Entry<UUID, RelayEntry>> removeRelayAt(
            ResourceKey<Level> dimension, BlockPos pos) {
        // Owners are visited in hash map order, so when several relays share a position, which one
        // is removed is unspecified.
        for (Map.Entry<UUID, List<RelayEntry>> e : relays.entrySet()) {
            for (RelayEntry relay : e.getValue()) {
                if (relay.dimension().equals(dimension) && relay.pos().equals(pos)) {
                    // Removing inside the loop is followed by an immediate return, so iteration
                    // never resumes on the changed list; an owner whose list becomes empty keeps
                    // an empty entry, which m_7176_ still writes.
                    e.getValue().remove(relay);
                    m_77762_();
                    return Optional.of(Map.entry(e.getKey(), relay));
                }
            }
        }
        return Optional.empty();
    }

    /** The owner of the relay registered at a position, if any. */
    public Optional<UUID> relayOwnerAt(ResourceKey<Level> dimension, BlockPos pos) {
        // Returns the first owner found in hash map order when several relays share the position.
        for (Map.Entry<UUID, List<RelayEntry>> e : relays.entrySet()) {
            if (e.getValue().stream()
                    .anyMatch(r -> r.dimension().equals(dimension) && r.pos().equals(pos))) {
                return Optional.of(e.getKey());
            }
        }
        return Optional.empty();
    }

    /** Wipes everything. */
    public void reset() {
        // Clears every collection, including stock and relays, then calls m_77762_.
        active.clear();
        pendingRemovals.clear();
        pendingPlacements.clear();
        stock.clear();
        archive.clear();
        relays.clear();
        m_77762_();
    }

    /**
     * Builds a new instance from the keys m_7176_ writes; the active map is rekeyed by each loaded
     * record's owner, so a later record with the same owner overwrites an earlier one.
     */
    public static MissionSavedData load(CompoundTag tag) {
        MissionSavedData data = new MissionSavedData();
        // 10 = compound tag
        for (Tag entry : tag.m_128437_("Active", 10)) {
            MissionRecord record = MissionRecord.load((CompoundTag) entry);
            data.active.put(record.owner(), record);
        }
        for (Tag entry : tag.m_128437_("PendingRemovals", 10)) {
            data.pendingRemovals.add(PendingRemoval.load((CompoundTag) entry));
        }
        for (Tag entry : tag.m_128437_("PendingPlacements", 10)) {
            data.pendingPlacements.add(PendingPlacement.load((CompoundTag) entry));
        }
        CompoundTag stockTag = tag.m_128469_("Stock");
        for (String key : stockTag.m_128431_()) {
            // Stock, archive and relay maps are keyed by UUID strings; UUID.fromString throws
            // IllegalArgumentException on a malformed key.
            data.stock.put(UUID.fromString(key), DailyStock.load(stockTag.m_128469_(key)));
        }
        CompoundTag archiveTag = tag.m_128469_("Archive");
        for (String key : archiveTag.m_128431_()) {
            List<CompoundTag> list = new ArrayList<>();
            for (Tag entry : archiveTag.m_128437_(key, 10)) {
                // Archive tags are kept as loaded, not parsed into records.
                list.add((CompoundTag) entry);
            }
            data.archive.put(UUID.fromString(key), list);
        }
        CompoundTag relayTag = tag.m_128469_("Relays");
        for (String key : relayTag.m_128431_()) {
            List<RelayEntry> list = new ArrayList<>();
            for (Tag entry : relayTag.m_128437_(key, 10)) {
                list.add(RelayEntry.load((CompoundTag) entry));
            }
            data.relays.put(UUID.fromString(key), list);
        }
        return data;
    }

    /**
     * Writes each collection under the key load reads; active records go in as a list because each
     * record's tag carries its own owner.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag activeList = new ListTag();
        active.values().forEach(record -> activeList.add(record.save()));
        tag.m_128365_("Active", activeList);

        ListTag pendingList = new ListTag();
        pendingRemovals.forEach(removal -> pendingList.add(removal.save()));
        tag.m_128365_("PendingRemovals", pendingList);

        ListTag pendingPlacementList = new ListTag();
        pendingPlacements.forEach(placement -> pendingPlacementList.add(placement.save()));
        tag.m_128365_("PendingPlacements", pendingPlacementList);

        CompoundTag stockTag = new CompoundTag();
        stock.forEach((id, daily) -> stockTag.m_128365_(id.toString(), daily.save()));
        tag.m_128365_("Stock", stockTag);

        CompoundTag archiveTag = new CompoundTag();
        archive.forEach((owner, list) -> {
            ListTag l = new ListTag();
            // Stores the archive tags themselves rather than copies.
            l.addAll(list);
            archiveTag.m_128365_(owner.toString(), l);
        });
        tag.m_128365_("Archive", archiveTag);

        CompoundTag relayTag = new CompoundTag();
        relays.forEach((owner, list) -> {
            ListTag l = new ListTag();
            list.forEach(entry -> l.add(entry.save()));
            relayTag.m_128365_(owner.toString(), l);
        });
        tag.m_128365_("Relays", relayTag);
        return tag;
    }
}
