// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.core;

/** A registry of game objects; here only the type argument of the Registries keys. */
public interface Registry<T> {
}
