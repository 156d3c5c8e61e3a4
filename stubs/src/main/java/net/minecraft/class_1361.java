// Stand-in for Minecraft 1.20.1 LookAtEntityGoal (intermediary class_1361): an idle goal the stand-in never starts.
package net.minecraft;

public class class_1361 extends class_1352 {
    public class_1361(class_1308 mob, Class<? extends class_1309> type, float range) {}

    @Override public boolean method_6264() { return false; }
}
