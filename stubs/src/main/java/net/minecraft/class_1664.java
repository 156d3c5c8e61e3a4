// Stand-in for Minecraft 1.20.1 PlayerModelPart (intermediary class_1664): the skin layers a player shows (HAT).
package net.minecraft;

public enum class_1664 { field_7563 }
