// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter;

import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.network.HunterNetwork;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The Kaos Hunter mod: marks, the bounty board with its tabs, pursuits and payback. */
@Mod(KaosHunterMod.MOD_ID)
public final class KaosHunterMod {

    public static final String MOD_ID = "fok_kaos_hunter";
    /** The version this stand-in plays (Kaos Missions needs 0.6.0 or later). */
    public static final String VERSION = "0.6.0";

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);

    /** The mark: a named, tiered hunter. Attributes come from HunterModEvents. */
    public static final RegistryObject<EntityType<MarkEntity>> MARK = ENTITIES.register("mark",
            () -> EntityType.Builder.<MarkEntity>m_20704_(MarkEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 1.95f)
                    .m_20712_("mark"));

    public KaosHunterMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ENTITIES.register(modBus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, HunterConfig.SPEC);
        HunterNetwork.register();
    }
}
