// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

/** Where damage comes from: a kind (msgId), the direct entity and the responsible entity. */
public class DamageSource {
    private final String msgId;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;
    private final boolean bypassesInvulnerability;

    /**
     * The game keys a source by a registered damage type, not by this string.
     */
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

    /** Stand-in for the BYPASSES_INVULNERABILITY damage-type tag (kill damage). */
    public boolean bypassesInvulnerability() { return bypassesInvulnerability; }

    @Override
    public String toString() { return "DamageSource (" + msgId + ")"; }
}
