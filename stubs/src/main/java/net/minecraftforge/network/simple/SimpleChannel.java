// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * A message channel, in-process: every message is encoded (its id as a varint, then the encoder)
 * into a FriendlyByteBuf and decoded again before the handler runs on the other side. A message
 * for a player reaches the client only when a client runs in this JVM playing that player
 * (otherwise it is dropped, after encoding); a message to the server reaches the client player's
 * server side, with that player as the sender. Sending an unregistered message class throws.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                         Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.version = networkProtocolVersion.get();
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id);
    }

    /** Server to client. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        FriendlyByteBuf buf = encode(message);
        Minecraft mc = Minecraft.m_91087_();
        ServerPlayer player = mc == null ? null : mc.serverPlayer();
        // Forge checks accepted versions once, at connection; this stub tests them on every send
        // and drops the message instead of refusing the connection.
        if (player == null || !target.reaches(player) || !clientAcceptedVersions.test(version)) {
            return;
        }
        // Decoding and the handler run at once on the sending thread, not on a network thread as
        // in Forge.
        receive(buf, new NetworkEvent.Context(null));
    }

    /** Client to server; dropped when no client runs. */
    public <M> void sendToServer(M message) {
        FriendlyByteBuf buf = encode(message);
        Minecraft mc = Minecraft.m_91087_();
        ServerPlayer player = mc == null ? null : mc.serverPlayer();
        if (player == null || !serverAcceptedVersions.test(version)) {
            return;
        }
        receive(buf, new NetworkEvent.Context(player));
    }

    private synchronized <M> void register(Message<M> message) {
        if (byId.containsKey(message.id)) throw new IllegalArgumentException("Message id " + message.id + " already used on " + name);
        if (byClass.containsKey(message.type)) throw new IllegalArgumentException(message.type.getName() + " already registered on " + name);
        byId.put(message.id, message);
        byClass.put(message.type, message);
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M message) {
        Message<M> codec;
        synchronized (this) {
            codec = (Message<M>) byClass.get(message.getClass());
        }
        if (codec == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on channel " + name);
        if (codec.encoder == null) throw new IllegalStateException("No encoder for " + message.getClass().getName() + " on channel " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(codec.id);
        codec.encoder.accept(message, buf);
        return buf;
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(FriendlyByteBuf buf, NetworkEvent.Context context) {
        int id = buf.m_130242_();
        Message<M> codec;
        synchronized (this) {
            codec = (Message<M>) byId.get(id);
        }
        if (codec == null || codec.decoder == null || codec.handler == null) {
            throw new IllegalStateException("Received message id " + id + " on " + name + " with no decoder or handler");
        }
        M decoded = codec.decoder.apply(buf);
        codec.handler.accept(decoded, () -> context);
    }

    private static final class Message<M> {
        final Class<M> type;
        final int id;
        BiConsumer<M, FriendlyByteBuf> encoder;
        Function<FriendlyByteBuf, M> decoder;
        BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        Message(Class<M> type, int id) {
            this.type = type;
            this.id = id;
        }
    }

    /** Describes one message: its codec and handler; add() registers it. */
    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Message<M> message;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id) {
            this.channel = channel;
            this.message = new Message<>(type, id);
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            message.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            message.decoder = decoder;
            return this;
        }

        /** The handler runs on the receiving side's main thread; the message is then marked handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            message.handler = (msg, ctx) -> {
                ctx.get().enqueueWork(() -> handler.accept(msg, ctx));
                ctx.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            channel.register(message);
        }
    }
}
