// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Where damage comes from: a kind (msgId), the direct entity and the responsible entity. */
public class DamageSource {
    private final String msgId;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;
    private final boolean bypassesInvulnerability;

    public DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity,
            boolean bypassesInvulnerability) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.bypassesInvulnerability = bypassesInvulnerability;
    }

    public DamageSource(String msgId, @Nullable Entity entity) {
        this(msgId, entity, entity, false);
    }

    public DamageSource(String msgId) {
        this(msgId, null, null, false);
    }

    /** getEntity: the responsible entity (the attacking player), null for generic damage. */
    @Nullable public Entity m_7639_() { return causingEntity; }
    @Nullable public Entity getEntity() { return m_7639_(); }

    /** getDirectEntity: what hit (the projectile, or the attacker itself). */
    @Nullable public Entity m_7640_() { return directEntity; }
    @Nullable public Entity getDirectEntity() { return m_7640_(); }

    public String m_19385_() { return msgId; }
    public String getMsgId() { return m_19385_(); }

    /** Stand-in for the BYPASSES_INVULNERABILITY damage-type tag (kill damage). */
    public boolean bypassesInvulnerability() { return bypassesInvulnerability; }

    public boolean m_7986_() { return causingEntity instanceof Player p && p.m_150110_().f_35937_; }
    public boolean isCreativePlayer() { return m_7986_(); }

    @Override
    public String toString() { return "DamageSource (" + msgId + ")"; }
}
