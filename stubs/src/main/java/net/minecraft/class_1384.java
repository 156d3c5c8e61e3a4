// Stand-in for Minecraft 1.20.1 AvoidSunlightGoal (intermediary class_1384): runs by day (the stand-in path finder ignores sunlight).
package net.minecraft;

public class class_1384 extends class_1352 {
    private final class_1314 mob;

    public class_1384(class_1314 mob) { this.mob = mob; }

    @Override public boolean method_6264() { return mob.method_37908().method_8530(); }
}
