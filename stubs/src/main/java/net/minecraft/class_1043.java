// Stand-in for Minecraft 1.20.1 NativeImageBackedTexture (intermediary class_1043).
package net.minecraft;

public class class_1043 extends class_1044 {
    public class_1043(class_1011 image) {}
}
