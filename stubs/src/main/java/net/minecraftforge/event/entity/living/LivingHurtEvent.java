// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Posted before damage is taken off a living entity; the amount may be changed; canceled: no damage. */
public class LivingHurtEvent extends LivingEvent {
    private float amount;

    /**
     * Unlike Forge, source is not kept.
     */
    public LivingHurtEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity);
        this.amount = amount;
    }

    public float getAmount() { return amount; }

    @Override
    public boolean isCancelable() { return true; }
}
