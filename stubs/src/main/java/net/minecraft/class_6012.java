// Stand-in for Minecraft 1.20.1 Pool (intermediary class_6012): a weighted list (kept mutable for biome modifications).
package net.minecraft;

import java.util.List;

public class class_6012<E> {
    private final List<E> entries;

    public class_6012(List<E> entries) { this.entries = entries; }

    public List<E> method_34994() { return entries; }
}
