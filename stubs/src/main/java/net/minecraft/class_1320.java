// Stand-in for Minecraft 1.20.1 EntityAttribute (intermediary class_1320), with the clamp of ClampedEntityAttribute.
package net.minecraft;

public class class_1320 {
    private final String translationKey;
    private final double fallback, min, max;
    private boolean tracked;

    public class_1320(String translationKey, double fallback, double min, double max) {
        this.translationKey = translationKey;
        this.fallback = fallback;
        this.min = min;
        this.max = max;
    }

    public double method_6169() { return fallback; }
    public double method_6165(double value) { return Math.max(min, Math.min(max, value)); }
    public String method_26830() { return translationKey; }
    /** Marks the attribute as one the server syncs to clients. */
    public class_1320 method_26829(boolean tracked) { this.tracked = tracked; return this; }
    public boolean method_6168() { return tracked; }
}
