/*
 * Declares three entity types on a deferred register under fok_kaos_missions and supplies the
 * attribute set that SurvivorEntity needs. register attaches the deferred register to the mod
 * event bus and also subscribes attributes, so a single call covers both steps. The attribute
 * event then reads SURVIVOR.get() after the entity types exist.
 */
package com.welvatra.kaosmissions.registry;

import com.welvatra.kaosmissions.entity.DecoyBeaconEntity;
import com.welvatra.kaosmissions.entity.SignalJammerEntity;
import com.welvatra.kaosmissions.survivor.SurvivorEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {

    private ModEntities() {}

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "fok_kaos_missions");

    /**
     * DECOY_BEACON and SIGNAL_JAMMER use identical builder arguments (0.25 by 0.25, then 4 and 10)
     * and differ only in class and id; the string passed to m_20712_ matches the registry name.
     */
    public static final RegistryObject<EntityType<DecoyBeaconEntity>> DECOY_BEACON =
            ENTITIES.register("decoy_beacon", () -> EntityType.Builder
                    .<DecoyBeaconEntity>m_20704_(DecoyBeaconEntity::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f)
                    .m_20702_(4)
                    .m_20717_(10)
                    .m_20712_("decoy_beacon"));

    public static final RegistryObject<EntityType<SignalJammerEntity>> SIGNAL_JAMMER =
            ENTITIES.register("signal_jammer", () -> EntityType.Builder
                    .<SignalJammerEntity>m_20704_(SignalJammerEntity::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f)
                    .m_20702_(4)
                    .m_20717_(10)
                    .m_20712_("signal_jammer"));

    public static final RegistryObject<EntityType<SurvivorEntity>> SURVIVOR =
            ENTITIES.register("survivor", () -> EntityType.Builder
                    .<SurvivorEntity>m_20704_(SurvivorEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 1.8f)
                    .m_20702_(10)
                    .m_20712_("survivor"));

    public static void register(IEventBus modEventBus) {
        ENTITIES.register(modEventBus);
        modEventBus.addListener(ModEntities::attributes);
    }

    /**
     * Only SURVIVOR gets attributes, built from SurvivorEntity.createAttributes(); any new entity
     * type that needs attributes has to be added to this method too.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(SURVIVOR.get(), SurvivorEntity.createAttributes().m_22265_());
    }
}
