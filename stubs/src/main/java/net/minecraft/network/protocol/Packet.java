// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/** A vanilla packet. Here packets are plain objects handed to the receiving side in-process. */
public interface Packet<T extends PacketListener> {
}
