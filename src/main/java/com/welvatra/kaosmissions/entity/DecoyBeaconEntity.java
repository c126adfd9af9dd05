package com.welvatra.kaosmissions.entity;

import com.welvatra.kaosmissions.mission.Decoys;
import com.welvatra.kaosmissions.registry.ModEntities;
import com.welvatra.kaosmissions.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/**
 * The thrown Decoy Beacon: on impact it places a decoy for the throwing player, or only
 * pulses one when there is no player thrower, and then the beacon is gone.
 */
public class DecoyBeaconEntity extends ThrowableItemProjectile {

    public DecoyBeaconEntity(EntityType<? extends DecoyBeaconEntity> type, Level level) {
        super(type, level);
    }

    public DecoyBeaconEntity(Level level, LivingEntity thrower) {
        super(ModEntities.DECOY_BEACON.get(), thrower, level);
    }

    // the item this projectile shows
    @Override
    protected Item m_7881_() {
        return ModItems.DECOY_BEACON.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Impact is handled only on the server; the client copy just runs the parent behaviour.
        if (this.m_9236_().m_5776_() || !(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // The hit location is a point in space, so it is turned into the block that contains it.
        BlockPos at = BlockPos.m_274446_(result.m_82450_());
        // Only a player thrower can own a decoy; a dispenser or a thrower that has gone just
        // pulses at the spot.
        if (this.m_19749_() instanceof ServerPlayer thrower) {
            Decoys.place(thrower, level, at);
        } else {
            Decoys.pulse(level, at); // no player thrower: pulse only
        }
        // The beacon is discarded on every server impact, whichever branch ran, so it acts only
        // once.
        this.m_146870_();
    }
}
