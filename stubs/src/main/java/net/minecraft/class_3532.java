// Stand-in for Minecraft 1.20.1 MathHelper (intermediary class_3532).
package net.minecraft;

public final class class_3532 {
    public static float method_15355(float value) { return (float) Math.sqrt(value); }

    public static float method_15363(float value, float min, float max) { return value < min ? min : Math.min(value, max); }

    public static float method_15393(float degrees) {
        float f = degrees % 360.0f;
        if (f >= 180.0f) f -= 360.0f;
        if (f < -180.0f) f += 360.0f;
        return f;
    }

    public static double method_16436(double delta, double start, double end) { return start + delta * (end - start); }
}
