// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

/** A posable model. */
public abstract class EntityModel<T extends Entity> {
    protected EntityModel() {
    }

    /** setupAnim: poses the parts for this frame. */
    public abstract void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch);
}
