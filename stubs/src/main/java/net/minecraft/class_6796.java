// Stand-in for Minecraft 1.20.1 PlacedFeature (intermediary class_6796); only its registry key is used here.
package net.minecraft;

public class class_6796 {}
