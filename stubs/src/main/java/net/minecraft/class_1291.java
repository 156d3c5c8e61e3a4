// Stand-in for Minecraft 1.20.1 StatusEffect (intermediary class_1291); its attribute modifiers apply while it lasts.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class class_1291 {
    private final Map<class_1320, class_1322> modifiers = new HashMap<>();

    public class_1291(class_4081 category, int color) {}

    public class_1291 method_5566(class_1320 attribute, String uuid, double amount, class_1322.class_1323 operation) {
        modifiers.put(attribute, new class_1322(UUID.fromString(uuid), "effect", amount, operation));
        return this;
    }

    /** Adds (amplifier >= 0) or removes (amplifier < 0) this effect's modifiers on the entity. */
    void apply(class_1309 entity, int amplifier) {
        modifiers.forEach((a, m) -> {
            class_1324 i = entity.method_5996(a);
            i.method_6200(m.method_6189());
            if (amplifier >= 0) i.method_26835(new class_1322(m.method_6189(), m.method_6185(), m.method_6186() * (amplifier + 1), m.method_6182()));
        });
    }
}
