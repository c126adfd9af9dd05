// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/** Coloured dust (r, g, b in 0..1) with a scale. */
public class DustParticleOptions implements ParticleOptions {
    /**
     * Colour and scale are ignored here, while the game keeps both.
     */
    public DustParticleOptions(Vector3f color, float scale) {
    }
}
