// Stand-in for Minecraft 1.20.1 Sprite (intermediary class_1058): a whole-texture sprite named by its texture id.
package net.minecraft;

public class class_1058 {
    public class_1058(class_2960 id) {}

    public float method_4594() { return 0.0f; }
    public float method_4577() { return 1.0f; }
    public float method_4593() { return 0.0f; }
    public float method_4575() { return 1.0f; }
}
