// Stand-in for Minecraft 1.20.1 Vec2f (intermediary class_241): a rotation; only its yaw (y) is read.
package net.minecraft;

public class class_241 {
    public final float field_1342;

    public class_241(float x, float y) { field_1342 = y; }
}
