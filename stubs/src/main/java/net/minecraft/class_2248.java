// Stand-in for Minecraft 1.20.1 Block (intermediary class_2248): settings, a default state and its states.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2248 extends class_4970 implements class_1935 {
    private static final class_3610 NO_FLUID = new class_3610(new class_2960("empty"));
    final Map<Map<class_2769<?>, Comparable<?>>, class_2680> states = new HashMap<>();
    class_1792 item;
    private class_2680 defaultState;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        defaultState = state(Map.of());
    }

    class_2680 state(Map<class_2769<?>, Comparable<?>> values) {
        // States are made lazily per value map, while Minecraft builds every property combination
        // up front.
        return states.computeIfAbsent(Map.copyOf(values), v -> new class_2680(this, v));
    }

    public final class_2680 method_9564() { return defaultState; }

    protected final void method_9590(class_2680 state) { defaultState = state; }

    @Override public class_1792 method_8389() { return item != null ? item : class_1802.field_8162; }

    public class_3610 method_9545(class_2680 state) { return NO_FLUID; }

    @Override public String toString() { return "Block{" + class_7923.field_41175.method_10221(this) + "}"; }
}
