// Stand-in for Minecraft 1.20.1 LookAroundGoal (intermediary class_1376): an idle goal the stand-in never starts.
package net.minecraft;

public class class_1376 extends class_1352 {
    public class_1376(class_1308 mob) {}

    @Override public boolean method_6264() { return false; }
}
