// Stand-in for Minecraft 1.20.1 MemoryModuleType (intermediary class_4140): WALK_TARGET, NEAREST_HOSTILE.
package net.minecraft;

public class class_4140<U> {
    public static final class_4140<class_4142> field_18445 = new class_4140<>();
    public static final class_4140<class_1309> field_18453 = new class_4140<>();
}
