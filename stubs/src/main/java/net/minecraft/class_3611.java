// Stand-in for Minecraft 1.20.1 Fluid (intermediary class_3611); only its registry identity matters here.
package net.minecraft;

public class class_3611 {}
