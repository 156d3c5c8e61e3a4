// Stand-in for Minecraft 1.20.1 PositionedSoundInstance (intermediary class_1109).
package net.minecraft;

public class class_1109 extends class_1102 {
    public class_1109(class_3414 sound, class_3419 category, float volume, float pitch, class_5819 random, double x, double y, double z) {
        super(sound, category, random);
        // Pitch and position are dropped here; Minecraft's sound instance stores both.
        field_5442 = volume;
    }

    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, class_3419.field_15250, volume, pitch, class_1113.method_43221(), 0, 0, 0);
    }

    public static class_1109 method_4758(class_3414 sound, float pitch) { return method_4757(sound, pitch, 0.25f); }

    public static class_1109 method_47978(class_6880<class_3414> sound, float pitch) { return method_4757(sound.comp_349(), pitch, 0.25f); }
}
