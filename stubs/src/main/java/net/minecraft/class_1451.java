// Stand-in for Minecraft 1.20.1 CatEntity (intermediary class_1451).
package net.minecraft;

public class class_1451 extends class_1321 {
    public class_1451(class_1299<? extends class_1451> type, class_1937 world) { super(type, world); }

    @Override public boolean method_6481(class_1799 stack) { return stack.method_31574(class_1802.field_8429) || stack.method_31574(class_1802.field_8209); }
}
