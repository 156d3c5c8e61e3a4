// Stand-in for Minecraft 1.20.1 ParticleType (intermediary class_2396).
package net.minecraft;

public abstract class class_2396<T extends class_2394> {
    protected class_2396(boolean alwaysShow, class_2394.class_2395<T> factory) {}
}
