// Stand-in for Minecraft 1.20.1 HostileEntity (intermediary class_1588).
package net.minecraft;

public abstract class class_1588 extends class_1314 implements class_1569 {
    protected class_1588(class_1299<? extends class_1588> type, class_1937 world) { super(type, world); }

    public static class_5132.class_5133 method_26918() { return class_1308.method_26828().method_26867(class_5134.field_23719); }

    /** Spawns where it is dark enough, outside peaceful. */
    public static boolean method_20680(class_1299<? extends class_1588> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random) {
        return world.method_8407() != class_1267.field_5801 && world.method_22339(pos) <= 7;
    }
}
