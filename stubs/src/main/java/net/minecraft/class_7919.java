// Stand-in for Minecraft 1.20.1 Tooltip (intermediary class_7919).
package net.minecraft;

public final class class_7919 {
    public static class_7919 method_47407(class_2561 content) { return new class_7919(); }
}
