// Stand-in for Minecraft 1.20.1 HitResult (intermediary class_239).
package net.minecraft;

public abstract class class_239 {}
