// Stand-in for Minecraft 1.20.1 AbstractSoundInstance (intermediary class_1102).
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    protected float field_5442 = 1.0f, field_5441; // volume, pitch
    protected boolean field_5446; // repeat
    protected int field_5451; // repeatDelay
    protected boolean field_18936; // relative

    protected class_1102(class_3414 sound, class_3419 category, class_5819 random) {}
}
