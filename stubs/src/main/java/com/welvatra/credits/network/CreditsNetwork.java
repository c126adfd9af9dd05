// Stand-in for Credits (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.credits.network;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.credits.client.ClientCreditsState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Pushes a player's balance to their client: on every change and at login. */
@Mod.EventBusSubscriber(modid = "fok_credits", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CreditsNetwork {

    private static final String VERSION = "1";
    private static SimpleChannel channel;

    /** The balance message. */
    public record BalancePacket(long balance) {
        static void encode(BalancePacket msg, FriendlyByteBuf buf) {
            buf.m_130103_(msg.balance);
        }

        static BalancePacket decode(FriendlyByteBuf buf) {
            return new BalancePacket(buf.m_130258_());
        }

        static void handle(BalancePacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> ClientCreditsState.set(msg.balance));
            ctx.get().setPacketHandled(true);
        }
    }

    private CreditsNetwork() {
    }

    public static synchronized void register() {
        if (channel != null) {
            return;
        }
        channel = NetworkRegistry.newSimpleChannel(new ResourceLocation("fok_credits", "main"),
                () -> VERSION, VERSION::equals, VERSION::equals);
        channel.messageBuilder(BalancePacket.class, 0)
                .encoder(BalancePacket::encode)
                .decoder(BalancePacket::decode)
                .consumerMainThread(BalancePacket::handle)
                .add();
    }

    /** Sends the balance to a real, connected player; fakes and connectionless players are skipped. */
    public static void syncBalance(ServerPlayer player, long balance) {
        if (channel == null || player instanceof FakePlayer || player.f_8906_ == null) {
            return;
        }
        channel.send(PacketDistributor.PLAYER.with(() -> player), new BalancePacket(balance));
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            syncBalance(player, CreditsApi.getBalance(player));
        }
    }
}
