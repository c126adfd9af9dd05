// Stand-in for Credits (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.credits.broker;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.credits.api.ReputationApi;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * The broker counter. This stand-in has no broker screen: {@link #open} closes the current menu,
 * lists the catalogue in chat (price, buy-back, locked offers) and remembers the session;
 * {@link #buy} and {@link #leave} act on that session ({@code leave} runs the return point).
 */
public final class BrokerService {

    /** An open broker visit. */
    public record Session(ResourceLocation catalog, BlockPos pos, ResourceLocation returnTo) {
    }

    private static final Map<UUID, Session> SESSIONS = new ConcurrentHashMap<>();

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
        SESSIONS.put(player.m_20148_(), new Session(catalog, pos, returnTo));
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

    public static Optional<Session> session(ServerPlayer player) {
        return Optional.ofNullable(SESSIONS.get(player.m_20148_()));
    }

    /** Buys one lot of the offer in the open session: gate, price, then the items. */
    public static boolean buy(ServerPlayer player, String key) {
        Session session = SESSIONS.get(player.m_20148_());
        Optional<BrokerOffer> offer = session == null ? Optional.empty()
                : BrokerCatalogLoader.get(session.catalog()).flatMap(c -> c.offer(key));
        if (offer.isEmpty() || offer.get().item() == null || !requirementsMet(player, offer.get())
                || CreditsApi.getBalance(player) < offer.get().price()) {
            return false;
        }
        CreditsApi.setBalance(player, CreditsApi.getBalance(player) - offer.get().price());
        ItemHandlerHelper.giveItemToPlayer(player, new ItemStack(offer.get().item(), offer.get().count()));
        return true;
    }

    /** Leaves the broker through the session's return point. */
    public static boolean leave(ServerPlayer player) {
        Session session = SESSIONS.remove(player.m_20148_());
        return session != null && BrokerReturns.open(session.returnTo(), player, session.pos());
    }
}
