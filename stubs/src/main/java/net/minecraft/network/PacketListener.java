// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.network;

/** Whatever handles packets on one side of a connection. */
public interface PacketListener {
}
