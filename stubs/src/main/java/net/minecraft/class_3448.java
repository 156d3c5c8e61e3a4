// Stand-in for Minecraft 1.20.1 StatType (intermediary class_3448): one cached Stat per value.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3448<T> {
    final String name;
    private final Map<T, class_3445<T>> stats = new HashMap<>();

    public class_3448(String name) { this.name = name; }

    public class_3445<T> method_14956(T value) { return stats.computeIfAbsent(value, v -> new class_3445<>(this, v)); }
}
