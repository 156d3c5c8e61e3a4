// Stand-in for Minecraft 1.20.1 TrackedDataHandler (intermediary class_2941).
package net.minecraft;

public interface class_2941<T> {}
