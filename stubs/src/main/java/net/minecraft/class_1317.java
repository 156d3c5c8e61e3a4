// Stand-in for Minecraft 1.20.1 SpawnRestriction (intermediary class_1317): keeps each type's spawn predicate.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1317 {
    private static final Map<class_1299<?>, class_4306<?>> PREDICATES = new HashMap<>();

    public static <T extends class_1308> void method_20637(class_1299<T> type, class_1319 location, class_2902.class_2903 heightmap, class_4306<T> predicate) {
        // Location and heightmap are dropped here, and a repeat registration overwrites the old
        // one, while Minecraft keeps both and throws on a duplicate type.
        PREDICATES.put(type, predicate);
    }

    /** SpawnRestriction.canSpawn: the type's registered predicate decides (no predicate allows). */
    @SuppressWarnings("unchecked")
    public static <T extends class_1297> boolean method_20638(class_1299<T> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random) {
        class_4306<T> predicate = (class_4306<T>) PREDICATES.get(type);
        return predicate == null || predicate.test(type, world, reason, pos, random);
    }

    /** SpawnRestriction.Location. */
    public enum class_1319 { field_6317 }

    /** SpawnRestriction.SpawnPredicate. */
    @FunctionalInterface
    public interface class_4306<T extends class_1297> { boolean test(class_1299<T> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random); }
}
