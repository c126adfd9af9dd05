/*
 * Registers this mod's client-only pieces on the mod event bus: entity renderers for three mod
 * entities, two HUD overlays layered onto vanilla ones, and the screen factory that turns a
 * MissionsMenu opened by the server into a MissionsScreen.
 */
package com.welvatra.kaosmissions.client;

import com.welvatra.kaosmissions.board.MissionsMenu;
import com.welvatra.kaosmissions.registry.ModEntities;
import com.welvatra.kaosmissions.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Dist.CLIENT keeps this class from being subscribed on a dedicated server, where the renderer and
 * screen classes it references are absent.
 */
@Mod.EventBusSubscriber(modid = "fok_kaos_missions", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class KaosMissionsClientSetup {

    private KaosMissionsClientSetup() {}

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Decoy beacon and signal jammer are drawn as their item sprites at scale 1.0 with
        // full-bright lighting, so they stay visible in the dark.
        event.registerEntityRenderer(ModEntities.DECOY_BEACON.get(),
                ctx -> new ThrownItemRenderer<>(ctx, 1.0F, true));
        event.registerEntityRenderer(ModEntities.SIGNAL_JAMMER.get(),
                ctx -> new ThrownItemRenderer<>(ctx, 1.0F, true));
        event.registerEntityRenderer(ModEntities.SURVIVOR.get(), SurvivorRenderer::new);
    }

    /** The contract HUD above the potion icons, the quest list above the hotbar. */
    @SubscribeEvent
    public static void registerGuiOverlays(RegisterGuiOverlaysEvent event) {
        // registerAbove draws each overlay after the named vanilla layer, so the contract HUD
        // paints over the potion icons and the quest list over the hotbar.
        event.registerAbove(VanillaGuiOverlay.POTION_ICONS.id(), MissionHudOverlay.OVERLAY_ID, MissionHudOverlay.OVERLAY);
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), QuestHudOverlay.OVERLAY_ID, QuestHudOverlay.OVERLAY);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the screen binding to the main thread after the parallel setup phase,
        // and it must run before any missions menu can open.
        event.enqueueWork(() -> MenuScreens.m_96206_(ModMenus.MISSIONS.get(),
                (MissionsMenu menu, Inventory inv, Component title) -> new MissionsScreen(menu, inv, title)));
    }
}
