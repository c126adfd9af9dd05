package com.welvatra.kaosmissions.client;

import com.welvatra.kaosmissions.survivor.SurvivorEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.util.Mth;

/**
 * Renders a {@link SurvivorEntity} as a wide-arm humanoid using one of four Mojang default skins
 * (Steve / Noor / Kai / Sunny, picked by {@link SurvivorEntity#skin()}). The wide-model textures
 * reskin cleanly onto {@link PlayerModel} with {@code slim=false}.
 *
 * <p>A {@link WavingModel} raises the right arm and swings it while {@link SurvivorEntity#leaving()},
 * since {@link net.minecraft.client.model.HumanoidModel} only swings arms on a travelling
 * {@code limbSwing}.
 */
public class SurvivorRenderer extends HumanoidMobRenderer<SurvivorEntity, PlayerModel<SurvivorEntity>> {

    /** The Mojang default skins, wide variant — resolved by index from {@link SurvivorEntity#skin()}. */
    private static final net.minecraft.resources.ResourceLocation[] SKINS = {
            new net.minecraft.resources.ResourceLocation("minecraft", "textures/entity/player/wide/steve.png"),
            new net.minecraft.resources.ResourceLocation("minecraft", "textures/entity/player/wide/noor.png"),
            new net.minecraft.resources.ResourceLocation("minecraft", "textures/entity/player/wide/kai.png"),
            new net.minecraft.resources.ResourceLocation("minecraft", "textures/entity/player/wide/sunny.png")
    };

    public SurvivorRenderer(EntityRendererProvider.Context ctx) {
        super(ctx,
                new WavingModel(ctx.m_174023_(ModelLayers.f_171162_)),
                0.5f);
    }

    @Override
    public net.minecraft.resources.ResourceLocation m_5478_(SurvivorEntity entity) {
        // floorMod maps any skin value, including a negative one, onto the four textures. For
        // example, -1 selects the last texture and 5 selects the second.
        return SKINS[Math.floorMod(entity.skin(), SKINS.length)];
    }

    @Override
    protected void m_7546_(SurvivorEntity entity, PoseStack poseStack, float partialTicks) {
        // Slightly smaller than a full player.
        poseStack.m_85841_(0.9375f, 0.9375f, 0.9375f);
    }

    /** Player model that raises and swings the right arm while the survivor is leaving; the default pose otherwise. */
    private static final class WavingModel extends PlayerModel<SurvivorEntity> {
        WavingModel(net.minecraft.client.model.geom.ModelPart root) {
            super(root, false); // false = wide arms
        }

        @Override
        public void m_6973_(SurvivorEntity entity, float limbSwing, float limbSwingAmount,
                            float ageInTicks, float netHeadYaw, float headPitch) {
            // The parent pose is set first so the arm override below wins.
            super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
            if (!entity.leaving()) {
                return; // keep the pose the super class set
            }
            // Override the right arm AFTER the idle/walk animation so the signal isn't clobbered;
            // ageInTicks drives a continuous swing.
            f_102811_.f_104203_ = (float) Math.toRadians(-160); // raise toward the sky
            f_102811_.f_104204_ = 0f;
            // The arm sways 15° outward plus a sine of up to ±0.45 rad. At 0.9 rad per tick, one
            // swing takes about 7 ticks.
            f_102811_.f_104205_ = (float) Math.toRadians(15) + Mth.m_14031_(ageInTicks * 0.9f) * 0.45f;
            f_103375_.m_104315_(f_102811_); // keep the sleeve layer on the arm
        }
    }
}
