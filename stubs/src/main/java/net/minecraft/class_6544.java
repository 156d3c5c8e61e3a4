// Stand-in for Minecraft 1.20.1 MultiNoiseUtil (intermediary class_6544) and its MultiNoiseSampler (class_6552).
package net.minecraft;

public final class class_6544 {
    public static class class_6552 {}
}
