// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.server.network;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The server side of a player's connection. There is no network: a packet that carries text
 * (title, subtitle, chat) is printed as {@code [<name>] <text>}; everything else is dropped.
 */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public void m_9829_(Packet<?> packet) {
        if (player instanceof net.minecraftforge.common.util.FakePlayer) return;
        for (Class<?> c = packet.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || !Component.class.isAssignableFrom(f.getType())) continue;
                try {
                    f.setAccessible(true);
                    Object value = f.get(packet);
                    if (value instanceof Component text) player.print(text);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // not readable: nothing to print
                }
            }
        }
    }
    public void send(Packet<?> packet) { m_9829_(packet); }
}
