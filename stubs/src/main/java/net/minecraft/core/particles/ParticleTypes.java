// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.core.particles;

/** The particle types the mod sends (the project names them by SRG only; the vanilla name is beside each). */
public final class ParticleTypes {
    /** HAPPY_VILLAGER */
    public static final SimpleParticleType f_123748_ = new SimpleParticleType(false, "happy_villager");
    /** LARGE_SMOKE */
    public static final SimpleParticleType f_123755_ = new SimpleParticleType(false, "large_smoke");
    /** POOF */
    public static final SimpleParticleType f_123759_ = new SimpleParticleType(false, "poof");
    /** CAMPFIRE_COSY_SMOKE */
    public static final SimpleParticleType f_123777_ = new SimpleParticleType(true, "campfire_cosy_smoke");
    /** CRIT */
    public static final SimpleParticleType f_123797_ = new SimpleParticleType(false, "crit");
    /** END_ROD */
    public static final SimpleParticleType f_123810_ = new SimpleParticleType(false, "end_rod");
    /** Used by the Drop Box; the vanilla name is not confirmed here (the stand-in only needs a type). */
    public static final SimpleParticleType f_123812_ = new SimpleParticleType(false, "f_123812_");
    /** ELECTRIC_SPARK */
    public static final SimpleParticleType f_175830_ = new SimpleParticleType(false, "electric_spark");
    /** SONIC_BOOM */
    public static final SimpleParticleType f_235902_ = new SimpleParticleType(true, "sonic_boom");

    private ParticleTypes() {
    }
}
