// Stand-in for Minecraft 1.20.1 ZombieEntity (intermediary class_1642).
package net.minecraft;

public class class_1642 extends class_1588 {
    public class_1642(class_1299<? extends class_1642> type, class_1937 world) { super(type, world); }

    @Override public class_1310 method_6046() { return class_1310.field_6289; }
}
