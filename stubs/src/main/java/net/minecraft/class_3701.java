// Stand-in for Minecraft 1.20.1 OcelotEntity (intermediary class_3701).
package net.minecraft;

public class class_3701 extends class_1429 {
    public class_3701(class_1299<? extends class_3701> type, class_1937 world) { super(type, world); }

    @Override public boolean method_6481(class_1799 stack) { return stack.method_31574(class_1802.field_8429) || stack.method_31574(class_1802.field_8209); }
}
