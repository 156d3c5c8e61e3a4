// Stand-in for Minecraft 1.20.1 Flutterer (intermediary class_1432).
package net.minecraft;

public interface class_1432 {}
