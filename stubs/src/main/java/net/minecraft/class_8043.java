// Stand-in for Minecraft 1.20.1 DamageTiltS2CPacket (intermediary class_8043).
package net.minecraft;

public class class_8043 implements class_2596<Object> {
    public class_8043(class_1309 entity) {}
}
