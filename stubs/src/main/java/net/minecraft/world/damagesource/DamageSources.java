// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

/** Factory of damage sources (Level.damageSources()). */
public class DamageSources {
    private final DamageSource generic = new DamageSource("generic");
    private final DamageSource genericKill = new DamageSource("genericKill", null, null, true);

    /** The real constructor's shape; the registry access is not needed here. */
    public DamageSources(net.minecraft.core.RegistryAccess registryAccess) {}

    public DamageSource m_269264_() { return generic; }
    public DamageSource generic() { return m_269264_(); }

    /** Kill damage: ignores invulnerability. */
    public DamageSource genericKill() { return genericKill; }

    public DamageSource m_269075_(Player player) { return new DamageSource("player", player); }
}
