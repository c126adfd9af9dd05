/*
 * A thrown projectile that, when it hits something while in a ServerLevel, shows a particle burst
 * and plays the jammer sound at its position. It then checks SignalJammerItem.inRange for the
 * ServerPlayer that threw it and either jams for that player or reports out of range. Throwers
 * that are not a ServerPlayer get only the burst and sound. The impact handler ends with m_146870_
 * on every server-side path.
 */
package com.welvatra.kaosmissions.entity;

import com.welvatra.kaosmissions.item.SignalJammerItem;
import com.welvatra.kaosmissions.registry.ModEntities;
import com.welvatra.kaosmissions.registry.ModItems;
import com.welvatra.kaosmissions.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/**
 * The thrown signal jammer: on impact it bursts, then jams for the throwing player when the
 * impact is in range, or tells them it was out of range.
 */
public class SignalJammerEntity extends ThrowableItemProjectile {

    public SignalJammerEntity(EntityType<? extends SignalJammerEntity> type, Level level) {
        super(type, level);
    }

    public SignalJammerEntity(Level level, LivingEntity thrower) {
        super(ModEntities.SIGNAL_JAMMER.get(), thrower, level);
    }

    // the item this projectile shows
    @Override
    protected Item m_7881_() {
        return ModItems.SIGNAL_JAMMER.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Only a ServerLevel gets past this check, so the burst, the sound and the jam happen on
        // the server alone.
        if (this.m_9236_().m_5776_() || !(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // The burst and sound come before the range check, so they play whether the throw is in
        // range or not, and with no player thrower.
        level.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_() + 0.3D, this.m_20189_(), 30, 0.5D, 0.5D, 0.5D, 0.2D);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), ModSounds.JAMMER_BURST.get(),
                SoundSource.PLAYERS, 0.8F, 1.0F);

        // With no thrower, or one that is not a ServerPlayer, there is neither a jam nor an
        // out-of-range message.
        if (this.m_19749_() instanceof ServerPlayer thrower) {
            if (SignalJammerItem.inRange(thrower, level, this.m_20182_())) {
                SignalJammerItem.jam(thrower);
            } else {
                SignalJammerItem.outOfRange(thrower);
            }
        }
        this.m_146870_();
    }
}
