// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Turns the mob's head (and body) toward a point, at most the given degrees per tick. */
public class LookControl {
    protected final Mob mob;
    private boolean looking;
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    private float yMaxRotSpeed;
    private float xMaxRotAngle;

    public LookControl(Mob mob) { this.mob = mob; }

    /** setLookAt(entity, maxYawChange, maxPitchChange): look at the entity's eyes. */
    public void m_24960_(Entity entity, float maxYawChange, float maxPitchChange) {
        m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), maxYawChange, maxPitchChange);
    }

    public void m_24950_(double x, double y, double z, float maxYawChange, float maxPitchChange) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = maxYawChange;
        this.xMaxRotAngle = maxPitchChange;
        this.looking = true;
    }

    /** tick: turn toward the wanted point, then forget it. */
    public void m_8128_() {
        if (!looking) return;
        looking = false;
        double dx = wantedX - mob.m_20185_();
        double dy = wantedY - mob.m_20188_();
        double dz = wantedZ - mob.m_20189_();
        double flat = Math.sqrt(dx * dx + dz * dz);
        float wantYaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
        float wantPitch = (float) -(Math.atan2(dy, flat) * 180.0 / Math.PI);
        mob.m_5616_(rotateTowards(mob.m_6080_(), wantYaw, yMaxRotSpeed));
        mob.m_146926_(rotateTowards(mob.m_146909_(), wantPitch, xMaxRotAngle));
    }

    private static float rotateTowards(float from, float to, float max) {
        float diff = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
        return from + Math.max(-max, Math.min(max, diff));
    }
}
