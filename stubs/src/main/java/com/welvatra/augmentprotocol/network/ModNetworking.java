// Stand-in for Augment Protocol (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.api.GearApi;
import com.welvatra.augmentprotocol.client.ClientAugmentState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

/** Augment Protocol's channel: pushes the back slot to the wearer's client. */
public final class ModNetworking {

    private static final String VERSION = "1";
    private static SimpleChannel channel;

    /** The back slot's item id ("" when empty). */
    public record BackSlotPacket(String item) {
        static void encode(BackSlotPacket msg, FriendlyByteBuf buf) {
            buf.m_130070_(msg.item);
        }

        static BackSlotPacket decode(FriendlyByteBuf buf) {
            return new BackSlotPacket(buf.m_130277_());
        }

        static void handle(BackSlotPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> ClientAugmentState.setBack(msg.item));
            ctx.get().setPacketHandled(true);
        }
    }

    private ModNetworking() {
    }

    public static synchronized void register() {
        if (channel != null) {
            return;
        }
        channel = NetworkRegistry.newSimpleChannel(new ResourceLocation("fok_augment_protocol", "main"),
                () -> VERSION, VERSION::equals, VERSION::equals);
        channel.messageBuilder(BackSlotPacket.class, 0)
                .encoder(BackSlotPacket::encode)
                .decoder(BackSlotPacket::decode)
                .consumerMainThread(BackSlotPacket::handle)
                .add();
    }

    /** Sends slot 8 to the player's client; a silent no-op for fake or connectionless players. */
    public static void sendBackSlotSync(ServerPlayer player) {
        if (channel == null || player instanceof FakePlayer || player.f_8906_ == null) {
            return;
        }
        ItemStack back = GearApi.backStack(player);
        String id = back.m_41619_() ? "" : String.valueOf(ForgeRegistries.ITEMS.getKey(back.m_41720_()));
        channel.send(PacketDistributor.PLAYER.with(() -> player), new BackSlotPacket(id));
    }
}
