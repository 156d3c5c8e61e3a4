// Stand-in for Minecraft 1.20.1 LightmapTextureManager (intermediary class_765): packed light helpers.
package net.minecraft;

public class class_765 {
    public static final int field_32767 = 15728880; // MAX_LIGHT_COORDINATE

    public static int method_23687(int block, int sky) { return block << 4 | sky << 20; }
    public static int method_24186(int light) { return light >> 4 & 0xFFFF; }
    public static int method_24187(int light) { return light >> 20 & 0xFFFF; }
}
