// Stand-in for Minecraft 1.20.1 Stat (intermediary class_3445).
package net.minecraft;

public class class_3445<T> {}
