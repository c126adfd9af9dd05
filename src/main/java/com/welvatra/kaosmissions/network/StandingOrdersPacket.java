package com.welvatra.kaosmissions.network;

import com.welvatra.kaosmissions.board.StandingOrder;
import com.welvatra.kaosmissions.client.ClientStandingOrders;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: one player's standing orders, pushed while Kaos Protocol is loaded.
 *
 * <p><b>Wire compat:</b> a count, then each order as {@link StandingOrder#write} frames it;
 * a change here bumps the protocol version.</p>
 */
public record StandingOrdersPacket(List<StandingOrder> orders) {

    public static void encode(StandingOrdersPacket packet, FriendlyByteBuf buffer) {
        // Decode must read the orders with the same framing StandingOrder.write uses, or every
        // later field shifts.
        buffer.m_236828_(packet.orders(), (buf, order) -> order.write(buf));
    }

    public static StandingOrdersPacket decode(FriendlyByteBuf buffer) {
        // The decoded orders go into an unmodifiable list before they leave the network thread.
        return new StandingOrdersPacket(List.copyOf(buffer.m_236845_(StandingOrder::read)));
    }

    public static void handle(StandingOrdersPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The update runs on the main thread. DistExecutor keeps ClientStandingOrders from being
        // touched on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientStandingOrders.update(packet.orders())));
        // The packet is marked handled at once; the update itself runs later, from the queue.
        context.setPacketHandled(true);
    }
}
