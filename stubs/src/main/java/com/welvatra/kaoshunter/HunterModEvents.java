// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter;

import com.welvatra.kaoshunter.entity.MarkEntity;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Mod-bus wiring: the mark's attributes. */
@Mod.EventBusSubscriber(modid = KaosHunterMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class HunterModEvents {

    private HunterModEvents() {
    }

    @SubscribeEvent
    public static void attributes(EntityAttributeCreationEvent event) {
        event.put(KaosHunterMod.MARK.get(), MarkEntity.createAttributes().m_22265_());
    }
}
