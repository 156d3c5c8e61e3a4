// Stand-in for Minecraft 1.20.1 SpiderEntity (intermediary class_1628).
package net.minecraft;

public class class_1628 extends class_1588 {
    public class_1628(class_1299<? extends class_1628> type, class_1937 world) { super(type, world); }

    @Override public class_1310 method_6046() { return class_1310.field_6293; }
}
