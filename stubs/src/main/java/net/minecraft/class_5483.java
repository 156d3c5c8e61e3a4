// Stand-in for Minecraft 1.20.1 SpawnSettings (intermediary class_5483) and SpawnSettings.SpawnEntry (class_1964).
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class class_5483 {
    private final Map<class_1311, class_6012<class_1964>> spawners = new HashMap<>();

    public class_6012<class_1964> method_31004(class_1311 group) {
        return spawners.computeIfAbsent(group, g -> new class_6012<>(new ArrayList<>()));
    }

    public static class class_1964 {
        public final class_1299<?> field_9389;
        private final class_6008 weight;

        /**
         * Group sizes are dropped here; Minecraft keeps them as minGroupSize and maxGroupSize.
         */
        public class_1964(class_1299<?> type, int weight, int minGroupSize, int maxGroupSize) {
            this.field_9389 = type;
            this.weight = class_6008.method_34977(weight);
        }

        public class_6008 method_34979() { return weight; }
    }
}
