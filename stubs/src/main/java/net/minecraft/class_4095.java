// Stand-in for Minecraft 1.20.1 Brain (intermediary class_4095): memories of the registered memory types.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class class_4095<E extends class_1309> {
    private final Map<class_4140<?>, Optional<?>> memories = new HashMap<>();

    public class_4095(class_4140<?>... registered) {
        for (class_4140<?> t : registered) memories.put(t, Optional.empty());
    }

    public <U> void method_18878(class_4140<U> type, U value) {
        if (memories.containsKey(type)) memories.put(type, Optional.ofNullable(value));
    }

    public <U> void method_18875(class_4140<U> type) { method_18878(type, null); }

    /**
     * An unregistered type gives an empty Optional here, unlike the game, which throws
     * IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    public <U> Optional<U> method_18904(class_4140<U> type) { return (Optional<U>) memories.getOrDefault(type, Optional.empty()); }

    public boolean method_18876(class_4140<?> type, class_4141 state) {
        Optional<?> m = memories.get(type);
        return switch (state) {
            case field_18456 -> m != null && m.isPresent();
            case field_18457 -> m != null && m.isEmpty();
            case field_18458 -> m != null;
        };
    }
}
