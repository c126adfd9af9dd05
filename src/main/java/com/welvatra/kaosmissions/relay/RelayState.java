/*
 * Holds one relay's mutable runtime values (mast position, dig-in deadline, wave progress,
 * integrity, night flag, and pulse and repair timestamps) and round-trips them through a
 * CompoundTag. save writes each field under a fixed string key, and load builds a fresh instance
 * by reading the same keys back, so the key names in the two methods must stay identical.
 */
package com.welvatra.kaosmissions.relay;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;

/** Per-relay runtime state. */
public final class RelayState {
    /**
     * Upper bound for integrity, used both by the setIntegrity clamp and as load's default when
     * the key is absent.
     */
    public static final int MAX_INTEGRITY = 100;

    @Nullable private BlockPos mastPos;
    private long digInEndsAt;
    private int waveTicks;
    private boolean waveStarted;
    private int packsFired;
    private int integrity = MAX_INTEGRITY;
    private boolean night;
    private long lastPulseAt;
    private long lastRepairAt;

    @Nullable public BlockPos mastPos() { return mastPos; }
    public void setMastPos(@Nullable BlockPos pos) { mastPos = pos; }
    public long digInEndsAt() { return digInEndsAt; }
    public void setDigInEndsAt(long t) { digInEndsAt = t; }
    public int waveTicks() { return waveTicks; }
    public void setWaveTicks(int t) { waveTicks = t; }
    public boolean waveStarted() { return waveStarted; }
    public void setWaveStarted(boolean b) { waveStarted = b; }
    public int packsFired() { return packsFired; }
    public void setPacksFired(int n) { packsFired = n; }
    public int integrity() { return integrity; }
    /**
     * Clamps into 0..MAX_INTEGRITY, so 130 is stored as 100 and -5 as 0.
     */
    public void setIntegrity(int v) { integrity = Math.max(0, Math.min(MAX_INTEGRITY, v)); }
    public boolean night() { return night; }
    public void setNight(boolean b) { night = b; }
    public long lastPulseAt() { return lastPulseAt; }
    public void setLastPulseAt(long t) { lastPulseAt = t; }
    public long lastRepairAt() { return lastRepairAt; }
    public void setLastRepairAt(long t) { lastRepairAt = t; }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // The Mast key is written only when a mast is set; load tests for the key's presence to
        // restore null.
        if (mastPos != null) tag.m_128365_("Mast", NbtUtils.m_129224_(mastPos));
        tag.m_128356_("DigInEndsAt", digInEndsAt);
        tag.m_128405_("WaveTicks", waveTicks);
        tag.m_128379_("WaveStarted", waveStarted);
        tag.m_128405_("PacksFired", packsFired);
        tag.m_128405_("Integrity", integrity);
        tag.m_128379_("Night", night);
        tag.m_128356_("LastPulseAt", lastPulseAt);
        tag.m_128356_("LastRepairAt", lastRepairAt);
        return tag;
    }

    public static RelayState load(CompoundTag tag) {
        RelayState r = new RelayState();
        r.mastPos = tag.m_128441_("Mast") ? NbtUtils.m_129239_(tag.m_128469_("Mast")) : null;
        r.digInEndsAt = tag.m_128454_("DigInEndsAt");
        r.waveTicks = tag.m_128451_("WaveTicks");
        r.waveStarted = tag.m_128471_("WaveStarted");
        r.packsFired = tag.m_128451_("PacksFired");
        // A tag with no Integrity key loads at full integrity rather than 0; load assigns the
        // field directly, so this value does not pass through the setIntegrity clamp.
        r.integrity = tag.m_128441_("Integrity") ? tag.m_128451_("Integrity") : MAX_INTEGRITY;
        r.night = tag.m_128471_("Night");
        r.lastPulseAt = tag.m_128454_("LastPulseAt");
        r.lastRepairAt = tag.m_128454_("LastRepairAt");
        return r;
    }
}
