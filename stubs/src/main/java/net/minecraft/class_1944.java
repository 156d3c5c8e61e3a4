// Stand-in for Minecraft 1.20.1 LightType (intermediary class_1944): SKY, BLOCK.
package net.minecraft;

public enum class_1944 { field_9284, field_9282 }
