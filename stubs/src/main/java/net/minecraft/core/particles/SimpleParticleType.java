// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.core.particles;

/** A particle type without options; it is its own options object. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    private final String name;

    /** Stand-in: a named type, so logs can say which particle was sent. */
    public SimpleParticleType(boolean overrideLimiter, String name) {
        this.name = name;
    }

    @Override
    public String toString() { return "minecraft:" + name; }
}
