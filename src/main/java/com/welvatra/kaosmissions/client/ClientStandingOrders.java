package com.welvatra.kaosmissions.client;

import com.welvatra.kaosmissions.board.StandingOrder;

import java.util.List;

/** Client mirror of the standing-order roster. */
public final class ClientStandingOrders {

    private static List<StandingOrder> orders = List.of();

    private ClientStandingOrders() {}

    /**
     * Copied so that changes to the caller's list afterwards do not show through the mirror.
     */
    public static void update(List<StandingOrder> newOrders) { orders = List.copyOf(newOrders); }

    public static List<StandingOrder> orders() { return orders; }

    /** Only the orders not yet done. */
    public static List<StandingOrder> pending() {
        // Filtered again on every call; nothing is cached between calls.
        return orders.stream().filter(order -> !order.done()).toList();
    }
}
