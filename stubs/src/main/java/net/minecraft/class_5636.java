// Stand-in for Minecraft 1.20.1 CameraSubmersionType (intermediary class_5636).
package net.minecraft;

public enum class_5636 {
    field_27885, field_27886, field_27887, field_27888 // LAVA, WATER, POWDER_SNOW, NONE
}
