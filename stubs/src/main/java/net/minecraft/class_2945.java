// Stand-in for Minecraft 1.20.1 DataTracker (intermediary class_2945): a map from tracked-data key to value.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2945 {
    private static int nextId;
    private final Map<class_2940<?>, Object> values = new HashMap<>();

    /**
     * One shared id counter, type ignored; Minecraft counts ids per entity class hierarchy.
     */
    public static <T> class_2940<T> method_12791(Class<? extends class_1297> type, class_2941<T> handler) {
        return new class_2940<>(nextId++, handler);
    }

    public <T> void method_12784(class_2940<T> key, T value) {
        if (values.putIfAbsent(key, value) != null) throw new IllegalArgumentException("Duplicate id value for " + key.method_12713() + "!");
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Could not find key " + key.method_12713());
        return (T) values.get(key);
    }

    public <T> void method_12778(class_2940<T> key, T value) {
        method_12789(key);
        values.put(key, value);
    }
}
