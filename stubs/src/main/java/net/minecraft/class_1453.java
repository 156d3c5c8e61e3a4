// Stand-in for Minecraft 1.20.1 ParrotEntity (intermediary class_1453).
package net.minecraft;

public class class_1453 extends class_1321 {
    public class_1453(class_1299<? extends class_1453> type, class_1937 world) { super(type, world); }

    private static final java.util.Set<class_1792> field_6825 = java.util.Set.of(class_1802.field_8317, class_1802.field_8188, class_1802.field_8706, class_1802.field_8309);
}
