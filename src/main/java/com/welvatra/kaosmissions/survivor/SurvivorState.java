package com.welvatra.kaosmissions.survivor;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;

/**
 * Per-mission survivor state. The entity is found again from here by UUID —
 * when it is not loaded we still know what matters (last position, leader,
 * the clock).
 */
public final class SurvivorState {

    /** The live entity, if one has been spawned for this mission. */
    @Nullable
    private UUID survivorId;
    /** Last known position — the site he was spawned at. */
    @Nullable
    private BlockPos lastPos;
    /** The player has been close enough to hear him call out. */
    private boolean calledOut;
    /** Who he follows (from recruitment or a re-interact). */
    @Nullable
    private UUID leader;
    /** game-time : when he turns (0 while there is no clock). */
    private long clockEndsAt;
    /**
     * Once set, it is never cleared; it stops the clock.
     */
    private boolean cured;
    /**
     * Limits penicillin to one use per mission.
     */
    private boolean penicillinUsed;
    /** game-time of the last cough pulse (rate-limiting). */
    private long lastCoughAt;

    @Nullable public UUID survivorId() { return survivorId; }
    public void setSurvivorId(@Nullable UUID id) { this.survivorId = id; }
    /**
     * Stays true after the entity is gone; it records only that a spawn happened.
     */
    public boolean spawned() { return survivorId != null; }

    @Nullable public BlockPos lastPos() { return lastPos; }
    public void setLastPos(@Nullable BlockPos pos) { this.lastPos = pos; }

    public boolean calledOut() { return calledOut; }
    public void setCalledOut(boolean calledOut) { this.calledOut = calledOut; }

    @Nullable public UUID leader() { return leader; }
    public void setLeader(@Nullable UUID leader) { this.leader = leader; }

    public long clockEndsAt() { return clockEndsAt; }
    public void setClockEndsAt(long t) { this.clockEndsAt = t; }

    public boolean cured() { return cured; }
    public void setCured(boolean cured) { this.cured = cured; }

    public boolean penicillinUsed() { return penicillinUsed; }
    public void setPenicillinUsed(boolean used) { this.penicillinUsed = used; }

    public long lastCoughAt() { return lastCoughAt; }
    public void setLastCoughAt(long t) { this.lastCoughAt = t; }

    /** Ticks remaining on the clock (Long.MAX_VALUE when cured or there is none). */
    public long remaining(long gameTime) {
        // A clock end of 0 or below means there is no clock yet; otherwise the result can be
        // negative once the time has passed.
        return cured || clockEndsAt <= 0 ? Long.MAX_VALUE : clockEndsAt - gameTime;
    }

    // ================
    //   NBT
    // ================

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Null fields are left out, and load reads a missing key back as null.
        if (survivorId != null) tag.m_128362_("SurvivorId", survivorId);
        if (lastPos != null) tag.m_128365_("LastPos", NbtUtils.m_129224_(lastPos));
        tag.m_128379_("CalledOut", calledOut);
        if (leader != null) tag.m_128362_("Leader", leader);
        tag.m_128356_("ClockEndsAt", clockEndsAt);
        tag.m_128379_("Cured", cured);
        tag.m_128379_("PenicillinUsed", penicillinUsed);
        tag.m_128356_("LastCoughAt", lastCoughAt);
        return tag;
    }

    public static SurvivorState load(CompoundTag tag) {
        SurvivorState s = new SurvivorState();
        // A UUID is stored as an int array, so this checks for that form under the key.
        s.survivorId = tag.m_128403_("SurvivorId") ? tag.m_128342_("SurvivorId") : null;
        s.lastPos = tag.m_128441_("LastPos") ? NbtUtils.m_129239_(tag.m_128469_("LastPos")) : null;
        s.calledOut = tag.m_128471_("CalledOut");
        s.leader = tag.m_128403_("Leader") ? tag.m_128342_("Leader") : null;
        // A missing key reads back as 0, which means "no clock", so older saves load without a
        // running timer.
        s.clockEndsAt = tag.m_128454_("ClockEndsAt");
        s.cured = tag.m_128471_("Cured");
        s.penicillinUsed = tag.m_128471_("PenicillinUsed");
        s.lastCoughAt = tag.m_128454_("LastCoughAt");
        return s;
    }
}
