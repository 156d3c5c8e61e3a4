// Stand-in for Minecraft 1.20.1 BackgroundRenderer (intermediary class_758): the fog/clear colour from the sky colour and night vision.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

/**
 * The clear colour is the sky colour brightened by night vision; unlike Minecraft, this ignores
 * view distance, darkness, water, weather and sunset.
 */
public class class_758 {
    private static float field_4034, field_4033, field_4032; // red, green, blue

    public static void method_3210(class_4184 camera, float tickDelta, class_638 world, int viewDistance, float skyDarkness) {
        class_243 sky = world.method_23777(camera.method_19326(), tickDelta);
        field_4034 = (float) sky.field_1352;
        field_4033 = (float) sky.field_1351;
        field_4032 = (float) sky.field_1350;
        if (camera.method_19331() instanceof class_1309 entity && entity.method_6059(class_1294.field_5925)) {
            float vision = class_757.method_3174(entity, tickDelta);
            float max = Math.max(field_4034, Math.max(field_4033, field_4032));
            if (max > 0) {
                float k = 1.0f / max;
                field_4034 = field_4034 * (1 - vision) + field_4034 * k * vision;
                field_4033 = field_4033 * (1 - vision) + field_4033 * k * vision;
                field_4032 = field_4032 * (1 - vision) + field_4032 * k * vision;
            }
        }
        RenderSystem.clearColor(field_4034, field_4033, field_4032, 0.0f);
    }
}
