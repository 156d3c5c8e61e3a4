// Stand-in for Minecraft 1.20.1 IronGolemEntity (intermediary class_1439).
package net.minecraft;

public class class_1439 extends class_1314 {
    public class_1439(class_1299<? extends class_1439> type, class_1937 world) { super(type, world); }

    /**
     * Both are empty here; IronGolemEntity stores the anger target and anger time.
     */
    public void method_29513(java.util.UUID target) {}
    public void method_29509() {}
}
