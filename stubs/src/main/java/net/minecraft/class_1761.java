// Stand-in for Minecraft 1.20.1 ItemGroup (intermediary class_1761); tabs are known here only by their keys.
package net.minecraft;

public class class_1761 {}
