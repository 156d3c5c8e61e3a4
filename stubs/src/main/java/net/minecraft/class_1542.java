// Stand-in for Minecraft 1.20.1 ItemEntity (intermediary class_1542): a dropped stack that falls to the ground.
package net.minecraft;

public class class_1542 extends class_1297 {
    private class_1799 stack = class_1799.field_8037;

    public class_1542(class_1299<? extends class_1542> type, class_1937 world) { super(type, world); }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack, double vx, double vy, double vz) {
        this(class_1299.field_6052, world);
        method_5814(x, y, z);
        method_18800(vx, vy, vz);
        this.stack = stack;
    }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) { this(world, x, y, z, stack, 0, 0.2, 0); }

    public class_1799 method_6983() { return stack; }
    /**
     * Ignored in this stub; ItemEntity stores the delay and refuses pickup until it runs out.
     */
    public void method_6982(int ticks) {}

    @Override
    public void method_5773() {
        super.method_5773();
        move();
    }
}
