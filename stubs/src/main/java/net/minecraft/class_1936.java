// Stand-in for Minecraft 1.20.1 WorldAccess (intermediary class_1936).
package net.minecraft;

public interface class_1936 extends class_1922 {
    boolean method_8652(class_2338 pos, class_2680 state, int flags);
    class_1267 method_8407();
    boolean method_8311(class_2338 pos);
    int method_22339(class_2338 pos);
    default boolean method_22347(class_2338 pos) { return method_8320(pos).method_26215(); }
}
