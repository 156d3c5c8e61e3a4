// Stand-in for Minecraft 1.20.1 SpawnReason (intermediary class_3730): NATURAL, COMMAND, SPAWN_EGG, ...
package net.minecraft;

public enum class_3730 { field_16459, field_16462, field_16465 }
