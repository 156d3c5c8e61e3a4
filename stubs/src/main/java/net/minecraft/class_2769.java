// Stand-in for Minecraft 1.20.1 Property (intermediary class_2769) used for block-state properties (axis, distance, ...).
package net.minecraft;

public record class_2769<T extends Comparable<T>>(String name) {
    @Override public String toString() { return name; }
}
