// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter;

import com.welvatra.kaoshunter.api.Pursuits;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.network.HunterNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Game-bus wiring: pursuits move every tick, mark deaths settle pursuits, status goes to clients. */
@Mod.EventBusSubscriber(modid = KaosHunterMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HunterForgeEvents {

    private HunterForgeEvents() {
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.getServer() == null) {
            return;
        }
        Pursuits.tick(event.getServer());
        if (event.getServer().m_129921_() % 20 == 0) {
            HunterNetwork.syncAll(event.getServer());
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof MarkEntity mark) {
            ServerPlayer killer = event.getSource() != null
                    && event.getSource().m_7639_() instanceof ServerPlayer p ? p : null;
            Pursuits.onMarkDeath(mark, killer);
        }
    }
}
