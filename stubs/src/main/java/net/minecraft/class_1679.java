// Stand-in for Minecraft 1.20.1 SpectralArrowEntity (intermediary class_1679).
package net.minecraft;

/**
 * Hits like a plain arrow in this stub; SpectralArrowEntity also makes the target glow.
 */
public class class_1679 extends class_1665 {
    public class_1679(class_1299<? extends class_1679> type, class_1937 world) { super(type, world); }
    public class_1679(class_1937 world, class_1309 owner) { super(class_1299.field_6135, owner, world); }

    @Override protected class_1799 method_7445() { return new class_1799(class_1802.field_8236); }
}
