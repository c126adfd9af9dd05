// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Factory of damage sources (Level.damageSources()). */
public class DamageSources {
    private final DamageSource generic = new DamageSource("generic");
    private final DamageSource genericKill = new DamageSource("genericKill", null, null, true);

    public DamageSources() {}

    /** The real constructor's shape; the registry access is not needed here. */
    public DamageSources(net.minecraft.core.RegistryAccess registryAccess) {}

    public DamageSource m_269264_() { return generic; }
    public DamageSource generic() { return m_269264_(); }

    /** Kill damage: ignores invulnerability. */
    public DamageSource genericKill() { return genericKill; }

    public DamageSource m_269075_(Player player) { return new DamageSource("player", player); }
    public DamageSource playerAttack(Player player) { return m_269075_(player); }

    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob); }

    public DamageSource thrown(Entity projectile, Entity thrower) {
        return new DamageSource("thrown", projectile, thrower, false);
    }
}
