/*
 * Wires the mod into Forge. The constructor registers each content registry on the mod event bus,
 * adds the common-setup listener and registers the server config. Later, commonSetup runs the
 * network channel registration and then each service's bootstrap hook on the main thread. The
 * registries go on the bus in the constructor so they are in place before the bus fires its
 * registration events.
 */
package com.welvatra.kaosmissions;

import com.welvatra.kaosmissions.ambush.FightDirector;
import com.welvatra.kaosmissions.board.MissionsTab;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.intel.PursuitBridge;
import com.welvatra.kaosmissions.mission.BlockRemovals;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.PayloadHandler;
import com.welvatra.kaosmissions.mission.RewardHandler;
import com.welvatra.kaosmissions.network.ModNetworking;
import com.welvatra.kaosmissions.registry.ModBlockEntities;
import com.welvatra.kaosmissions.registry.ModBlocks;
import com.welvatra.kaosmissions.registry.ModCreativeTabs;
import com.welvatra.kaosmissions.registry.ModEntities;
import com.welvatra.kaosmissions.registry.ModItems;
import com.welvatra.kaosmissions.registry.ModMenus;
import com.welvatra.kaosmissions.registry.ModSounds;
import com.welvatra.kaosmissions.relay.RelayService;
import com.welvatra.kaosmissions.survivor.SurvivorService;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Kaos Missions: registers the mod's content, its server config and channel, and hooks each
 * part into the mission lifecycle once at common setup.
 */
@Mod("fok_kaos_missions")
public class KaosMissionsMod {

    /**
     * Shared logger under the mod id; the Drop Box entity, for one, logs its removals through it.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("fok_kaos_missions");

    public KaosMissionsMod() {
        // Every registry and the setup listener share this one bus.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.register(modBus);
        ModItems.register(modBus);
        ModBlockEntities.register(modBus);
        ModEntities.register(modBus);
        ModMenus.register(modBus);
        ModSounds.register(modBus);
        ModCreativeTabs.register(modBus);
        // Setup fires after registration, so the bootstrap hooks run once blocks, items and sounds
        // exist.
        modBus.addListener(this::commonSetup);
        // The migrating spec, so pre-0.2.0 flat keys are carried over when the world's file loads.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, MissionsConfig.REGISTERED_SPEC);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Common setup is dispatched in parallel across mods; enqueueWork moves this body onto the
        // main thread so the hooks are not run concurrently.
        event.enqueueWork(() -> {
            // The channel is registered ahead of the hooks, so it exists before any of them runs.
            ModNetworking.register();
            // Each hook registers once; listeners fire in this order.
            MissionService.bootstrap();
            PayloadHandler.bootstrap();
            BlockRemovals.bootstrap();
            RewardHandler.bootstrap();
            FightDirector.bootstrap();
            PursuitBridge.bootstrap();
            RelayService.bootstrap();
            SurvivorService.bootstrap();
            MissionsTab.bootstrap();
        });
    }
}
