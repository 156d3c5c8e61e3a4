// Stand-in for Minecraft 1.20.1 VoxelShape (intermediary class_265).
package net.minecraft;

public abstract class class_265 {}
