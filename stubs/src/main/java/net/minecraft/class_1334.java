// Stand-in for Minecraft 1.20.1 JumpControl (intermediary class_1334): the stand-in navigation jumps the mob itself.
package net.minecraft;

public class class_1334 {
    public void method_6234() {}
}
