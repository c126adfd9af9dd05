/*
 * Holds the mutable facts about one running mission: participants, state, timers, positions,
 * ambush and pursuer bookkeeping, and optional relay and survivor substates. Callers change it
 * through plain setters and read back three derived views: target(), objective() and
 * ambushRunning(). These combine the state, the type's definition and the stored positions. save()
 * writes each field under a fixed key, and load() rebuilds a record from those keys. When several
 * optional keys are missing, load() falls back to the same defaults a fresh record would have. The
 * relay and survivor substates are created lazily and are persisted only once they exist.
 */
package com.welvatra.kaosmissions.mission;

import com.welvatra.kaosmissions.mission.definition.MissionDefinition;
import com.welvatra.kaosmissions.relay.RelayState;
import com.welvatra.kaosmissions.survivor.SurvivorState;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * The mutable runtime record of a single mission, saved to and loaded from NBT.
 */
public final class MissionRecord {

    /**
     * Identity fields are fixed at construction, and load() passes them back through the
     * constructor, so they never change after creation.
     */
    private final UUID id;
    private final MissionType type;
    private final UUID owner;
    /**
     * A LinkedHashSet drops duplicate helpers and keeps insertion order, which is also the order
     * save() writes them in. helpers() hands out this live set, so callers add and remove helpers
     * directly.
     */
    private final Set<UUID> helpers = new LinkedHashSet<>();

    /** The player currently carrying the pack; starts as the owner. */
    private UUID carrier;

    /**
     * A new record starts OUTBOUND. load() overwrites this with the saved state.
     */
    private MissionState state = MissionState.OUTBOUND;
    private long startedAt;
    private long expiresAt;

    /**
     * These start from Level and BlockPos constants until set or loaded. save() always writes both
     * of them.
     */
    private ResourceKey<Level> dimension = Level.f_46428_;
    private BlockPos originPos = BlockPos.f_121853_;
    /**
     * Both stay null until assigned. target() derives the objective from whichever one fits the
     * state, so a missing position yields no target rather than an error.
     */
    @Nullable private BlockPos nodePos;
    @Nullable private BlockPos boxPos;
    private boolean unmarkedSite;

    private long cargoIssuedAt;
    private long cargoLastHeldAt;
    private long nextAmbushRollAt;
    private int hordesFired;
    private int marksFired;
    private int hazardSurvived;
    /**
     * This is written to the tag only when set. load() restores it as null when the key is absent.
     */
    @Nullable private BlockPos lastRollPos;
    /** A live horde's id, or {@code -1}. */
    private int ambushHordeId = -1;
    /** The outstanding ambush mark, or {@code null}. */
    @Nullable private UUID ambushMarkId;
    /** {@code gameTime} a fallback ambush ends at, or {@code 0} if none active. */
    private long fallbackAmbushEndsAt;

    private boolean nodeFightStarted;
    private boolean boxFightStarted;
    private int uplinkTicks;
    private boolean routeIntelUsed;
    /** An explicitly set objective, or {@code null} to derive it from the state. */
    @Nullable private Objective target;

    /**
     * Stage is a plain counter that is saved and loaded as an int. pursuerMark is kept non-null:
     * its setter turns null into an empty string.
     */
    private int stage;
    private String pursuerMark = "";
    private boolean pursuerKilled;
    /** {@code 0} while the pursuer is not down. */
    private long pursuerDownUntil;

    /** Created on first access through {@link #relay()}. */
    @Nullable private RelayState relay;
    /** Created on first access through {@link #survivor()}. */
    @Nullable private SurvivorState survivor;

    /**
     * Like pursuerMark, its setter coerces null to an empty string, so readers never see null
     * here.
     */
    private String pursuitBand = "";

    public MissionRecord(UUID id, MissionType type, UUID owner) {
        this.id = id;
        this.type = type;
        this.owner = owner;
        // The carrier starts as the owner. load() uses the same fallback when no Carrier key was
        // saved.
        this.carrier = owner;
    }

    public UUID id() { return id; }
    public MissionType type() { return type; }
    public UUID owner() { return owner; }
    public Set<UUID> helpers() { return helpers; }

    /** True if {@code player} owns this mission or rides as a helper. */
    public boolean involves(UUID player) {
        // Only the owner and the helper set are checked. A carrier who is neither counts as not
        // involved.
        return owner.equals(player) || helpers.contains(player);
    }

    public UUID carrier() { return carrier; }
    public void setCarrier(UUID carrier) { this.carrier = carrier; }

    public MissionState state() { return state; }
    public void setState(MissionState state) { this.state = state; }

    public long startedAt() { return startedAt; }
    public void setStartedAt(long startedAt) { this.startedAt = startedAt; }

    public long expiresAt() { return expiresAt; }
    public void setExpiresAt(long expiresAt) { this.expiresAt = expiresAt; }

    public ResourceKey<Level> dimension() { return dimension; }
    public void setDimension(ResourceKey<Level> dimension) { this.dimension = dimension; }

    public BlockPos originPos() { return originPos; }
    public void setOriginPos(BlockPos originPos) { this.originPos = originPos; }

    @Nullable public BlockPos nodePos() { return nodePos; }
    public void setNodePos(@Nullable BlockPos nodePos) { this.nodePos = nodePos; }

    @Nullable public BlockPos boxPos() { return boxPos; }
    public void setBoxPos(@Nullable BlockPos boxPos) { this.boxPos = boxPos; }

    public boolean unmarkedSite() { return unmarkedSite; }
    public void setUnmarkedSite(boolean unmarkedSite) { this.unmarkedSite = unmarkedSite; }

    public long cargoIssuedAt() { return cargoIssuedAt; }
    public void setCargoIssuedAt(long cargoIssuedAt) { this.cargoIssuedAt = cargoIssuedAt; }

    public long cargoLastHeldAt() { return cargoLastHeldAt; }
    public void setCargoLastHeldAt(long cargoLastHeldAt) { this.cargoLastHeldAt = cargoLastHeldAt; }

    public long nextAmbushRollAt() { return nextAmbushRollAt; }
    public void setNextAmbushRollAt(long nextAmbushRollAt) { this.nextAmbushRollAt = nextAmbushRollAt; }

    public int hordesFired() { return hordesFired; }
    public void setHordesFired(int hordesFired) { this.hordesFired = hordesFired; }

    public int marksFired() { return marksFired; }
    public void setMarksFired(int marksFired) { this.marksFired = marksFired; }

    public int hazardSurvived() { return hazardSurvived; }
    public void setHazardSurvived(int hazardSurvived) { this.hazardSurvived = hazardSurvived; }

    @Nullable public BlockPos lastRollPos() { return lastRollPos; }
    public void setLastRollPos(@Nullable BlockPos lastRollPos) { this.lastRollPos = lastRollPos; }

    public int ambushHordeId() { return ambushHordeId; }
    public void setAmbushHordeId(int ambushHordeId) { this.ambushHordeId = ambushHordeId; }

    @Nullable public UUID ambushMarkId() { return ambushMarkId; }
    public void setAmbushMarkId(@Nullable UUID ambushMarkId) { this.ambushMarkId = ambushMarkId; }

    public long fallbackAmbushEndsAt() { return fallbackAmbushEndsAt; }
    public void setFallbackAmbushEndsAt(long fallbackAmbushEndsAt) { this.fallbackAmbushEndsAt = fallbackAmbushEndsAt; }

    /** True while any ambush — horde, mark, or fallback — is outstanding. */
    public boolean ambushRunning() {
        // Any one of three markers counts as running. For example, hordeId -1, mark null and
        // fallback 0 give false. A horde id of 0 gives true because the test is >= 0, not > 0.
        return ambushHordeId >= 0 || ambushMarkId != null || fallbackAmbushEndsAt > 0L;
    }

    public boolean nodeFightStarted() { return nodeFightStarted; }
    public void setNodeFightStarted(boolean nodeFightStarted) { this.nodeFightStarted = nodeFightStarted; }

    public boolean boxFightStarted() { return boxFightStarted; }
    public void setBoxFightStarted(boolean boxFightStarted) { this.boxFightStarted = boxFightStarted; }

    public boolean routeIntelUsed() { return routeIntelUsed; }
    public void setRouteIntelUsed(boolean routeIntelUsed) { this.routeIntelUsed = routeIntelUsed; }

    public int uplinkTicks() { return uplinkTicks; }
    public void setUplinkTicks(int uplinkTicks) { this.uplinkTicks = uplinkTicks; }

    /** The position of the current target, or {@code null} if there is none. */
    @Nullable
    public BlockPos objective() {
        // This delegates to target(), so it follows the same state and fallback rules and returns
        // null whenever target() does.
        Objective current = target();
        return current == null ? null : current.position();
    }

    /**
     * The current target: {@code null} unless the state is live, the explicit target if one is
     * set, otherwise the node or box position that fits the current state.
     */
    @Nullable
    public Objective target() {
        // A non-live state hides even an explicitly set target, so every finished state reports no
        // objective.
        if (!state.isLive()) return null;
        // An explicit target overrides the state-based choice entirely.
        if (target != null) return target;
        // OUTBOUND picks nodePos when the type's outbound objective kind is SALVAGE_NODE and
        // boxPos for any other kind. EXTRACTING uses nodePos, RETURNING and UPLINK use boxPos, and
        // other live states derive nothing.
        BlockPos pos = switch (state) {
            case OUTBOUND -> type.definition().outboundObjective() == MissionDefinition.ObjectiveKind.SALVAGE_NODE
                    ? nodePos : boxPos;
            case EXTRACTING -> nodePos;
            case RETURNING, UPLINK -> boxPos;
            default -> null;
        };
        // A fresh Objective.Block is built on every call from the chosen position.
        return pos == null ? null : new Objective.Block(pos);
    }

    public void setTarget(@Nullable Objective target) {
        this.target = target;
    }

    /** The explicitly set objective, or {@code null} if none is set. */
    @Nullable
    public Objective explicitTarget() {
        // Unlike target(), this ignores the state and never derives a fallback. It returns exactly
        // what setTarget stored.
        return target;
    }

    public int stage() { return stage; }

    public String pursuerMark() { return pursuerMark; }
    public void setPursuerMark(String pursuerMark) { this.pursuerMark = pursuerMark == null ? "" : pursuerMark; }
    public boolean pursuerKilled() { return pursuerKilled; }
    public void setPursuerKilled(boolean pursuerKilled) { this.pursuerKilled = pursuerKilled; }

    public long pursuerDownUntil() { return pursuerDownUntil; }
    public void setPursuerDownUntil(long pursuerDownUntil) { this.pursuerDownUntil = pursuerDownUntil; }
    /** True while the pursuer is down. */
    public boolean pursuerDown() { return pursuerDownUntil > 0L; }

    /** The relay state, created on first access. */
    public RelayState relay() {
        // The first call creates and keeps an empty RelayState. From then on save() writes it, so
        // calling this merely to read still makes the relay persist. Use hasRelay() to check
        // without creating it.
        if (relay == null) relay = new RelayState();
        return relay;
    }

    /** True once a relay state exists. */
    public boolean hasRelay() { return relay != null; }

    /** The survivor state, created on first access. */
    public SurvivorState survivor() {
        // This has the same lazy behaviour as relay(): the first call creates the state and makes
        // it persist on the next save(). hasSurvivor() tests for it without creating it.
        if (survivor == null) survivor = new SurvivorState();
        return survivor;
    }

    /** True once a survivor state exists. */
    public boolean hasSurvivor() { return survivor != null; }

    public String pursuitBand() { return pursuitBand; }
    public void setPursuitBand(String pursuitBand) { this.pursuitBand = pursuitBand == null ? "" : pursuitBand; }
    public void setStage(int stage) { this.stage = stage; }

    /**
     * Nullable fields are written only when non-null: Node, Box, LastRollPos, AmbushMarkId,
     * Target, Relay and Survivor. Everything else is always written, so load() can read them back
     * with the presence checks it uses.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", id);
        tag.m_128359_("Type", type.id());
        tag.m_128362_("Owner", owner);
        ListTag helperList = new ListTag();
        // Each helper UUID becomes one list element, in the set's insertion order.
        helpers.forEach(uuid -> helperList.add(NbtUtils.m_129226_(uuid)));
        tag.m_128365_("Helpers", helperList);
        tag.m_128362_("Carrier", carrier);
        tag.m_128359_("State", state.id());
        tag.m_128356_("StartedAt", startedAt);
        tag.m_128356_("ExpiresAt", expiresAt);
        // The dimension is stored as its location string. load() turns it back into a ResourceKey
        // in the dimension registry.
        tag.m_128359_("Dimension", dimension.m_135782_().toString());
        tag.m_128365_("Origin", NbtUtils.m_129224_(originPos));
        if (nodePos != null) tag.m_128365_("Node", NbtUtils.m_129224_(nodePos));
        if (boxPos != null) tag.m_128365_("Box", NbtUtils.m_129224_(boxPos));
        tag.m_128379_("UnmarkedSite", unmarkedSite);
        tag.m_128356_("CargoIssuedAt", cargoIssuedAt);
        tag.m_128356_("CargoLastHeldAt", cargoLastHeldAt);
        tag.m_128356_("NextAmbushRollAt", nextAmbushRollAt);
        tag.m_128405_("HordesFired", hordesFired);
        tag.m_128405_("MarksFired", marksFired);
        tag.m_128405_("HazardSurvived", hazardSurvived);
        if (lastRollPos != null) tag.m_128365_("LastRollPos", NbtUtils.m_129224_(lastRollPos));
        // This is written even when -1, so a record with no horde still saves an explicit -1.
        tag.m_128405_("AmbushHordeId", ambushHordeId);
        if (ambushMarkId != null) tag.m_128362_("AmbushMarkId", ambushMarkId);
        tag.m_128356_("FallbackAmbushEndsAt", fallbackAmbushEndsAt);
        tag.m_128379_("NodeFightStarted", nodeFightStarted);
        tag.m_128379_("BoxFightStarted", boxFightStarted);
        tag.m_128405_("UplinkTicks", uplinkTicks);
        tag.m_128379_("RouteIntelUsed", routeIntelUsed);
        if (target != null) tag.m_128365_("Target", target.save());
        tag.m_128405_("Stage", stage);
        tag.m_128359_("PursuerMark", pursuerMark);
        tag.m_128379_("PursuerKilled", pursuerKilled);
        tag.m_128356_("PursuerDownUntil", pursuerDownUntil);
        if (relay != null) tag.m_128365_("Relay", relay.save());
        if (survivor != null) tag.m_128365_("Survivor", survivor.save());
        return tag;
    }

    /**
     * Type is resolved through MissionType.byId. State is parsed with valueOf after upper-casing
     * with Locale.ROOT, so the saved id must match a MissionState constant name ignoring case, or
     * valueOf throws IllegalArgumentException.
     */
    public static MissionRecord load(CompoundTag tag) {
        MissionRecord record = new MissionRecord(
                tag.m_128342_("Id"),
                MissionType.byId(tag.m_128461_("Type")),
                tag.m_128342_("Owner"));
        // Helpers are appended to the empty set the constructor created, and the set drops any
        // duplicates.
        ListTag helperList = tag.m_128437_("Helpers", 11);
        for (Tag helper : helperList) record.helpers.add(NbtUtils.m_129233_(helper));
        record.carrier = tag.m_128403_("Carrier") ? tag.m_128342_("Carrier") : record.owner;
        record.state = MissionState.valueOf(tag.m_128461_("State").toUpperCase(Locale.ROOT));
        record.startedAt = tag.m_128454_("StartedAt");
        record.expiresAt = tag.m_128454_("ExpiresAt");
        record.dimension = ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation(tag.m_128461_("Dimension")));
        // Origin is read without a presence check, unlike Node, Box and LastRollPos, which fall
        // back to null.
        record.originPos = NbtUtils.m_129239_(tag.m_128469_("Origin"));
        record.nodePos = tag.m_128441_("Node") ? NbtUtils.m_129239_(tag.m_128469_("Node")) : null;
        record.boxPos = tag.m_128441_("Box") ? NbtUtils.m_129239_(tag.m_128469_("Box")) : null;
        record.unmarkedSite = tag.m_128471_("UnmarkedSite");
        record.cargoIssuedAt = tag.m_128454_("CargoIssuedAt");
        record.cargoLastHeldAt = tag.m_128454_("CargoLastHeldAt");
        record.nextAmbushRollAt = tag.m_128454_("NextAmbushRollAt");
        record.hordesFired = tag.m_128451_("HordesFired");
        record.marksFired = tag.m_128451_("MarksFired");
        record.hazardSurvived = tag.m_128451_("HazardSurvived");
        record.lastRollPos = tag.m_128441_("LastRollPos") ? NbtUtils.m_129239_(tag.m_128469_("LastRollPos")) : null;
        // A missing key maps to -1, matching the field default, so an absent value never makes
        // ambushRunning() report a horde.
        record.ambushHordeId = tag.m_128441_("AmbushHordeId") ? tag.m_128451_("AmbushHordeId") : -1;
        record.ambushMarkId = tag.m_128403_("AmbushMarkId") ? tag.m_128342_("AmbushMarkId") : null;
        record.fallbackAmbushEndsAt = tag.m_128454_("FallbackAmbushEndsAt");
        record.nodeFightStarted = tag.m_128471_("NodeFightStarted");
        record.boxFightStarted = tag.m_128471_("BoxFightStarted");
        record.uplinkTicks = tag.m_128451_("UplinkTicks");
        record.routeIntelUsed = tag.m_128471_("RouteIntelUsed");
        record.target = tag.m_128441_("Target") ? Objective.load(tag.m_128469_("Target")) : null;
        record.stage = tag.m_128451_("Stage");
        record.pursuerMark = tag.m_128461_("PursuerMark");
        // Worked cases for the lines below: killed with no PursuerDownUntil gives Long.MAX_VALUE,
        // so pursuerDown() is true. Not killed and no key gives 0, so it is false. A saved value
        // is always taken as-is.
        record.pursuerKilled = tag.m_128471_("PursuerKilled");
        // Without a saved value, a killed pursuer stays down indefinitely.
        record.pursuerDownUntil = tag.m_128441_("PursuerDownUntil")
                ? tag.m_128454_("PursuerDownUntil")
                : (record.pursuerKilled ? Long.MAX_VALUE : 0L);
        // Substates are rebuilt only when their tags exist. Otherwise they stay null, and relay()
        // or survivor() will create fresh ones on demand.
        record.relay = tag.m_128441_("Relay") ? RelayState.load(tag.m_128469_("Relay")) : null;
        record.survivor = tag.m_128441_("Survivor") ? SurvivorState.load(tag.m_128469_("Survivor")) : null;
        return record;
    }
}
