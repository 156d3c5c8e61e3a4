// Stand-in for Minecraft 1.20.1 ArrowEntity (intermediary class_1667).
package net.minecraft;

public class class_1667 extends class_1665 {
    private class_1799 stack = new class_1799(class_1802.field_8107);

    public class_1667(class_1299<? extends class_1667> type, class_1937 world) { super(type, world); }
    public class_1667(class_1937 world, class_1309 owner) { super(class_1299.field_6122, owner, world); }

    /**
     * Keeps only a one-item copy; ArrowEntity also reads the stack's potion effects for tipped
     * arrows.
     */
    public void method_7459(class_1799 stack) { this.stack = stack.method_46651(1); }

    @Override protected class_1799 method_7445() { return stack.method_46651(1); }
}
