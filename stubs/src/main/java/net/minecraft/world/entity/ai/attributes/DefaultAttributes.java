// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

/**
 * Default attributes per entity type: the vanilla ones plus whatever Forge's
 * EntityAttributeCreationEvent put (stand-in registry; LivingEntity reads it when constructed).
 */
public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    private static boolean vanillaDone;

    private DefaultAttributes() {}

    private static synchronized void vanilla() {
        if (vanillaDone) return;
        vanillaDone = true;
        SUPPLIERS.putIfAbsent(EntityType.f_20501_, Zombie.createAttributes().m_22265_());
        SUPPLIERS.putIfAbsent(EntityType.f_20529_, LivingEntity.m_21183_().m_22265_());
        SUPPLIERS.putIfAbsent(EntityType.f_20532_, Player.createAttributes().m_22265_());
    }

    /** getSupplier: the type's defaults, or null when none are known. */
    @Nullable public static synchronized AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        vanilla();
        return SUPPLIERS.get(type);
    }

    /** Stand-in: what Forge's EntityAttributeCreationEvent.put stores. */
    public static synchronized void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        vanilla();
        SUPPLIERS.put(type, supplier);
    }
}
