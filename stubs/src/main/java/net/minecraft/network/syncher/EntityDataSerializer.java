// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.network.syncher;

/** One kind of synced value (there is no client to sync to here). */
public interface EntityDataSerializer<T> {
}
