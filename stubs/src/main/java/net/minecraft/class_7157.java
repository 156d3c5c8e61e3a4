// Stand-in for Minecraft 1.20.1 CommandRegistryAccess (intermediary class_7157); nothing is looked up through it here.
package net.minecraft;

public class class_7157 {}
