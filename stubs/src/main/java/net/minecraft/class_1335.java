// Stand-in for Minecraft 1.20.1 MoveControl (intermediary class_1335): the stand-in navigation moves the mob itself.
package net.minecraft;

public class class_1335 {
    public void method_6240() {}
}
