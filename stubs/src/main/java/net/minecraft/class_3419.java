// Stand-in for Minecraft 1.20.1 SoundCategory (intermediary class_3419).
package net.minecraft;

public enum class_3419 {
    field_15248, // PLAYERS
    field_15251, // HOSTILE
    field_15254, // NEUTRAL
    field_15250  // MASTER
}
