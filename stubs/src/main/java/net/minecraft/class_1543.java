// Stand-in for Minecraft 1.20.1 IllagerEntity (intermediary class_1543).
package net.minecraft;

public abstract class class_1543 extends class_1588 {
    protected class_1543(class_1299<? extends class_1543> type, class_1937 world) { super(type, world); }

    @Override public class_1310 method_6046() { return class_1310.field_6291; }
}
