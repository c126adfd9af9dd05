// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package com.mojang.blaze3d.vertex;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

/** A stack of transforms, kept as plain numbers: translation and scale (no rotation is used). */
public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();

    public PoseStack() {
        // x, y, z translation and x, y, z scale.
        stack.push(new float[] {0, 0, 0, 1, 1, 1});
    }

    /** pushPose */
    public void m_85836_() { stack.push(stack.peek().clone()); }

    /** popPose */
    public void m_85849_() {
        if (stack.size() == 1) throw new IllegalStateException("PoseStack underflow");
        stack.pop();
    }

    /** translate, in the current (scaled) space */
    public void m_252880_(float x, float y, float z) {
        float[] p = stack.peek();
        p[0] += x * p[3];
        p[1] += y * p[4];
        p[2] += z * p[5];
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        float[] p = stack.peek();
        p[3] *= x;
        p[4] *= y;
        p[5] *= z;
    }

    /** Stand-in: the current transform in the screen plane. */
    public AffineTransform transform2d() {
        float[] p = stack.peek();
        return new AffineTransform(p[3], 0, 0, p[4], p[0], p[1]);
    }
}
