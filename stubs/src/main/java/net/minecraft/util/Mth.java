// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static float m_14031_(float radians) { return (float) Math.sin(radians); }
    public static float sin(float radians) { return m_14031_(radians); }

    public static float cos(float radians) { return (float) Math.cos(radians); }

    public static int m_14045_(int value, int min, int max) { return value < min ? min : Math.min(value, max); }
    public static int clamp(int value, int min, int max) { return m_14045_(value, min, max); }
    public static long clamp(long value, long min, long max) { return value < min ? min : Math.min(value, max); }
    public static float clamp(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    public static double clamp(double value, double min, double max) { return value < min ? min : Math.min(value, max); }

    public static int m_14107_(double value) { return (int) Math.floor(value); }
    public static int floor(double value) { return m_14107_(value); }
    public static int floor(float value) { return (int) Math.floor(value); }

    public static int ceil(double value) { return (int) Math.ceil(value); }

    public static double m_14139_(double delta, double start, double end) { return start + delta * (end - start); }
    public static double lerp(double delta, double start, double end) { return m_14139_(delta, start, end); }
    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }

    public static float sqrt(float value) { return (float) Math.sqrt(value); }

    public static int abs(int value) { return Math.abs(value); }
    public static float abs(float value) { return Math.abs(value); }

    /** The angle in degrees wrapped into [-180, 180). */
    public static float wrapDegrees(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    public static double wrapDegrees(double degrees) {
        double d = degrees % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }
}
