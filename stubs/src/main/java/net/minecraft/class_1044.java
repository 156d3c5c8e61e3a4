// Stand-in for Minecraft 1.20.1 AbstractTexture (intermediary class_1044).
package net.minecraft;

public abstract class class_1044 {
    private static int nextId = 1;
    private final int glId = nextId++;

    public int method_4624() { return glId; }
}
