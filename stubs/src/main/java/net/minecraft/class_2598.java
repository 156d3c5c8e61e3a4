// Stand-in for Minecraft 1.20.1 NetworkSide (intermediary class_2598): SERVERBOUND, CLIENTBOUND.
package net.minecraft;

public enum class_2598 { field_11941, field_11942 }
