// Stand-in for Minecraft 1.20.1 FeatureConfig (intermediary class_3037).
package net.minecraft;

public interface class_3037 {}
