// Stand-in for Minecraft 1.20.1 PositionFlag (intermediary class_2709): relative X, Y, Z.
package net.minecraft;

public enum class_2709 { field_12400, field_12398, field_12403 }
