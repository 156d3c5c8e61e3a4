// Stand-in for Minecraft 1.20.1 TridentEntity (intermediary class_1685).
package net.minecraft;

public class class_1685 extends class_1665 {
    public class_1685(class_1299<? extends class_1685> type, class_1937 world) { super(type, world); }

    /**
     * A fresh trident in this stub; TridentEntity gives back the thrown stack with its
     * enchantments.
     */
    @Override protected class_1799 method_7445() { return new class_1799(class_1802.field_8547); }
}
