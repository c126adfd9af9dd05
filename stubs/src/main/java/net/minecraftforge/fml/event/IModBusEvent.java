// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.fml.event;

/** Marks events fired on a mod's own event bus. */
public interface IModBusEvent {
}
