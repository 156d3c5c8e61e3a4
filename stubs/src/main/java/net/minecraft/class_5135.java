// Stand-in for Minecraft 1.20.1 DefaultAttributeRegistry (intermediary class_5135): per-type defaults, a plain one for the rest.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5135 {
    /** Filled by FabricDefaultAttributeRegistry.register. */
    public static final Map<class_1299<?>, class_5132> field_23730 = new HashMap<>();
    private static final class_5132 PLAYER = class_1309.method_26827().method_26868(class_5134.field_23719, 0.1).method_26868(class_5134.field_23721, 1.0).method_26866();
    private static final class_5132 MOB = class_1308.method_26828().method_26868(class_5134.field_23719, 0.25).method_26866();

    public static class_5132 method_26873(class_1299<?> type) {
        return field_23730.getOrDefault(type, type == class_1299.field_6097 ? PLAYER : MOB);
    }
}
