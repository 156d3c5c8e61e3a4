// Stand-in for Minecraft 1.20.1 ModelTransform (intermediary class_5603).
package net.minecraft;

public final class class_5603 {
    public static final class_5603 field_27701 = new class_5603(0, 0, 0, 0, 0, 0); // NONE
    public final float field_27702, field_27703, field_27704, field_27705, field_27706, field_27707; // pivotX/Y/Z, pitch, yaw, roll

    class_5603(float pivotX, float pivotY, float pivotZ, float pitch, float yaw, float roll) {
        field_27702 = pivotX; field_27703 = pivotY; field_27704 = pivotZ;
        field_27705 = pitch; field_27706 = yaw; field_27707 = roll;
    }
}
