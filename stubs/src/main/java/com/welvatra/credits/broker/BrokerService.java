// Stand-in for Credits (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.credits.broker;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.credits.api.ReputationApi;

import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * The broker counter. This stand-in has no broker screen: {@link #open} closes the current menu and
 * lists the catalogue in chat (price, buy-back, locked offers).
 */
public final class BrokerService {

    private BrokerService() {
    }

    public static void open(ServerPlayer player, ResourceLocation catalog, BlockPos pos, Component title,
                            ResourceLocation returnTo) {
        Optional<BrokerCatalog> found = BrokerCatalogLoader.get(catalog);
        if (found.isEmpty()) {
            player.m_5661_(Component.m_237113_("The broker has nothing for sale (" + catalog + ")")
                    .m_130940_(ChatFormatting.RED), false);
            return;
        }
        player.m_6915_();
        player.m_5661_(title.m_6881_().m_130940_(ChatFormatting.GOLD), false);
        player.m_5661_(Component.m_237113_("Balance: " + CreditsApi.format(CreditsApi.getBalance(player)))
                .m_130940_(ChatFormatting.YELLOW), false);
        for (BrokerOffer offer : found.get().offers()) {
            String line = offer.key() + " - " + CreditsApi.format(offer.price())
                    + (offer.sell() > 0 ? " (buys back at " + CreditsApi.format(offer.sell()) + ")" : "");
            boolean open = requirementsMet(player, offer);
            player.m_5661_(Component.m_237113_(open ? line : line + " [locked]")
                    .m_130940_(open ? ChatFormatting.GREEN : ChatFormatting.GRAY), false);
        }
    }

    /** True when the player's reputation meets every minimum the offer asks for. */
    public static boolean requirementsMet(ServerPlayer player, BrokerOffer offer) {
        for (Map.Entry<ResourceLocation, Integer> need : offer.requires().entrySet()) {
            if (ReputationApi.get(player, need.getKey()) < need.getValue()) {
                return false;
            }
        }
        return true;
    }
}
