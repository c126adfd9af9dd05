// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.LivingEntity;

/** Draws a living entity with a model. */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    /** model */
    protected M f_115290_;

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    /** getModel */
    public M m_7200_() {
        return f_115290_;
    }

    /** scale: called before the model is drawn; nothing by default. */
    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) {
    }

    /**
     * Stand-in: what a frame would do before drawing the model (nothing is drawn): scale the pose
     * and pose the model, standing still and looking ahead. Returns the pose.
     */
    public PoseStack prepare(T entity, float partialTick) {
        PoseStack pose = new PoseStack();
        m_7546_(entity, pose, partialTick);
        f_115290_.m_6973_(entity, 0.0F, 0.0F, entity.f_19797_ + partialTick, 0.0F, 0.0F);
        return pose;
    }
}
