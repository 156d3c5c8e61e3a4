// Stand-in for Minecraft 1.20.1 Heightmap (intermediary class_2902) and Heightmap.Type (class_2903).
package net.minecraft;

public final class class_2902 {
    public enum class_2903 {
        field_13203 // MOTION_BLOCKING_NO_LEAVES
    }
}
