// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.entity;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * A mark in the world. It knows its roster entry, and what it is bound to: a mission (a mission
 * mark, cleared when the mission ends) or a pursuit (the live form of a pursuit or payback card).
 */
public class MarkEntity extends Monster {

    private String markId = "";
    @Nullable private UUID mission;
    private boolean missionMark;
    @Nullable private UUID pursuit;

    public MarkEntity(EntityType<? extends MarkEntity> type, Level level) {
        super(type, level);
        m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, MarkTier.NORMAL.health())
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22277_, 48.0D);
    }

    /** Makes this entity the given mark, at full health for its tier. */
    public void setDefinition(MarkDefinition definition) {
        this.markId = definition.id();
        AttributeInstance max = m_21051_(Attributes.f_22276_);
        if (max != null) {
            max.m_22100_(definition.tier().health());
        }
        m_21153_((float) definition.tier().health());
    }

    public Optional<MarkDefinition> definition() {
        return MarkRoster.get(markId);
    }

    /** Binds this mark to a mission: it is one of that mission's marks. */
    public void bindMission(UUID missionId) {
        this.mission = missionId;
        this.missionMark = true;
    }

    @Nullable
    public UUID mission() {
        return mission;
    }

    public boolean isMissionMark() {
        return missionMark;
    }

    /** Binds this mark to the pursuit (or payback) of {@code missionId}. */
    public void bindPursuit(UUID missionId) {
        this.pursuit = missionId;
    }

    @Nullable
    public UUID pursuit() {
        return pursuit;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("Mark", markId);
        tag.m_128379_("MissionMark", missionMark);
        if (mission != null) {
            tag.m_128362_("Mission", mission);
        }
        if (pursuit != null) {
            tag.m_128362_("Pursuit", pursuit);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        markId = tag.m_128461_("Mark");
        missionMark = tag.m_128471_("MissionMark");
        mission = tag.m_128403_("Mission") ? tag.m_128342_("Mission") : null;
        pursuit = tag.m_128403_("Pursuit") ? tag.m_128342_("Pursuit") : null;
    }
}
