// Stand-in for Minecraft 1.20.1 GameRenderer (intermediary class_757).
package net.minecraft;

/**
 * Infinite night vision flickers here rather than staying at 1 as in Minecraft.
 */
public class class_757 {
    private final class_4184 camera = new class_4184();
    public final class_759 field_4012 = new class_759(); // firstPersonRenderer

    public class_4184 method_19418() { return camera; }

    public static float method_3174(class_1309 entity, float tickDelta) {
        class_1293 effect = entity.method_6112(class_1294.field_5925);
        int duration = effect == null ? 0 : effect.method_5584();
        return duration > 200 ? 1.0f : 0.7f + (float) Math.sin((duration - tickDelta) * Math.PI * 0.2f) * 0.3f;
    }
}
