// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.core;

/** Access to the registries; an opaque argument here (Recipe.assemble, Level.registryAccess). */
public interface RegistryAccess {
    /** Stand-in: the one instance the host hands out. */
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
