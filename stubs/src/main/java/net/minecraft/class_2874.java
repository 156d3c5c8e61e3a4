// Stand-in for Minecraft 1.20.1 DimensionType (intermediary class_2874): only whether it has sky light.
package net.minecraft;

public record class_2874(boolean comp_642) {}
