// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.core.particles;

/** What a particle call sends: a type plus its options. */
public interface ParticleOptions {
}
