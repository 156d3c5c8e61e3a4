// Stand-in for Minecraft 1.20.1 LeavesBlock (intermediary class_2397): distance 1-7 (7 by default) and persistent.
package net.minecraft;

public class class_2397 extends class_2248 {
    public static final class_2769<Integer> field_11199 = new class_2769<>("distance");
    public static final class_2769<Boolean> field_11200 = new class_2769<>("persistent");

    public class_2397(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9564().method_11657(field_11199, 7).method_11657(field_11200, false));
    }
}
