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
        buffer.m_130130_(packet.orders().size());
        packet.orders().forEach(order -> order.write(buffer));
    }

    public static StandingOrdersPacket decode(FriendlyByteBuf buffer) {
        int count = buffer.m_130242_();
        StandingOrder[] orders = new StandingOrder[count];
        for (int i = 0; i < count; i++) {
            orders[i] = StandingOrder.read(buffer);
        }
        return new StandingOrdersPacket(List.of(orders));
    }

    public static void handle(StandingOrdersPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientStandingOrders.update(packet.orders())));
        context.setPacketHandled(true);
    }
}
