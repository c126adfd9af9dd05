// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.board;

import com.welvatra.kaoshunter.entity.MarkTier;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

/**
 * One card on the board. Pursuit and payback cards carry a "ghost": the mark's position while it
 * is not in the world, which moves toward the hunted player at {@link #speed()} blocks a second.
 * Cards handed out by the board are the live objects; changing them changes the board.
 */
public final class BoardCard {

    private final UUID id;
    private CardStatus status;
    private final String markId;
    private final MarkTier tier;
    private long reward;
    @Nullable private UUID missionId;
    /** Pursuit/payback: the hunted player. Contracts: the hunter who took it. */
    @Nullable private UUID target;
    private double x;
    private double y;
    private double z;
    private double speed;
    private long jamUntil;
    /** The live mark while the ghost is materialised. */
    @Nullable private UUID liveEntity;

    public BoardCard(UUID id, CardStatus status, String markId, MarkTier tier) {
        this.id = id;
        this.status = status;
        this.markId = markId;
        this.tier = tier;
    }

    public UUID id() { return id; }
    public CardStatus status() { return status; }
    public void setStatus(CardStatus status) { this.status = status; }
    public String markId() { return markId; }
    public MarkTier tier() { return tier; }
    public long reward() { return reward; }
    public void setReward(long reward) { this.reward = reward; }
    @Nullable public UUID missionId() { return missionId; }
    public void setMissionId(@Nullable UUID missionId) { this.missionId = missionId; }

    /** The player this card hunts. */
    @Nullable public UUID paybackTarget() { return target; }
    public void setTarget(@Nullable UUID target) { this.target = target; }

    public BlockPos markPos() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** Moves the ghost to the middle of the block. */
    public void setMarkPos(BlockPos pos) {
        setGhost(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
    }

    public void setGhost(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double ghostX() { return x; }
    public double ghostZ() { return z; }
    public double speed() { return speed; }
    public void setSpeed(double speed) { this.speed = speed; }
    public long jamUntil() { return jamUntil; }
    public void setJamUntil(long jamUntil) { this.jamUntil = jamUntil; }
    @Nullable public UUID liveEntity() { return liveEntity; }
    public void setLiveEntity(@Nullable UUID liveEntity) { this.liveEntity = liveEntity; }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", id);
        tag.m_128359_("Status", status.name());
        tag.m_128359_("Mark", markId);
        tag.m_128359_("Tier", tier.name());
        tag.m_128356_("Reward", reward);
        if (missionId != null) tag.m_128362_("Mission", missionId);
        if (target != null) tag.m_128362_("Target", target);
        tag.m_128356_("X", Double.doubleToLongBits(x));
        tag.m_128356_("Y", Double.doubleToLongBits(y));
        tag.m_128356_("Z", Double.doubleToLongBits(z));
        tag.m_128356_("Speed", Double.doubleToLongBits(speed));
        tag.m_128356_("JamUntil", jamUntil);
        if (liveEntity != null) tag.m_128362_("Live", liveEntity);
        return tag;
    }

    public static BoardCard load(CompoundTag tag) {
        BoardCard card = new BoardCard(tag.m_128342_("Id"), CardStatus.valueOf(tag.m_128461_("Status")),
                tag.m_128461_("Mark"), MarkTier.valueOf(tag.m_128461_("Tier")));
        card.reward = tag.m_128454_("Reward");
        card.missionId = tag.m_128403_("Mission") ? tag.m_128342_("Mission") : null;
        card.target = tag.m_128403_("Target") ? tag.m_128342_("Target") : null;
        card.x = Double.longBitsToDouble(tag.m_128454_("X"));
        card.y = Double.longBitsToDouble(tag.m_128454_("Y"));
        card.z = Double.longBitsToDouble(tag.m_128454_("Z"));
        card.speed = Double.longBitsToDouble(tag.m_128454_("Speed"));
        card.jamUntil = tag.m_128454_("JamUntil");
        card.liveEntity = tag.m_128403_("Live") ? tag.m_128342_("Live") : null;
        return card;
    }
}
