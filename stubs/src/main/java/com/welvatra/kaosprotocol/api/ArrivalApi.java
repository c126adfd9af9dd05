// Stand-in for Kaos Protocol (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaosprotocol.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The standing orders each player holds. The holder starts empty; {@link #post} fills it,
 * {@link #orders} lists it.
 */
public final class ArrivalApi {

    /** One standing order. */
    public record Order(String id, Component title, Component blurb, boolean done, long pay) {
    }

    private static final Map<UUID, Map<String, Order>> ORDERS = new ConcurrentHashMap<>();

    private ArrivalApi() {
    }

    /** Gives the player an order (replacing one with the same id). */
    public static void post(UUID player, Order order) {
        ORDERS.computeIfAbsent(player, id -> new LinkedHashMap<>()).put(order.id(), order);
    }

    public static void clear(UUID player) {
        ORDERS.remove(player);
    }

    /** The player's orders, each as a map with id, title, blurb, done and pay. */
    public static List<Map<String, Object>> orders(ServerPlayer player) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Order> held = ORDERS.get(player.m_20148_());
        if (held == null) {
            return out;
        }
        for (Order order : List.copyOf(held.values())) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("id", order.id());
            map.put("title", order.title());
            map.put("blurb", order.blurb());
            map.put("done", order.done());
            map.put("pay", order.pay());
            out.add(map);
        }
        return out;
    }
}
