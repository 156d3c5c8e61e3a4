// Stand-in for Minecraft 1.20.1 EntityAttributeInstance (intermediary class_1324): base value plus modifiers.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.UUID;

public class class_1324 {
    private final class_1320 attribute;
    private double base;
    final Map<UUID, class_1322> modifiers = new LinkedHashMap<>();
    final Set<UUID> persistent = new HashSet<>();

    public class_1324(class_1320 attribute, double base) {
        this.attribute = attribute;
        this.base = base;
    }

    public class_1320 method_6198() { return attribute; }
    public double method_6201() { return base; }
    /**
     * Minecraft also reports the change through an update callback so that tracked attributes get
     * synced, while this stub only stores it.
     */
    public void method_6192(double base) { this.base = base; }
    public class_1322 method_6199(UUID id) { return modifiers.get(id); }

    public void method_26835(class_1322 modifier) {
        if (modifiers.putIfAbsent(modifier.method_6189(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    public void method_26837(class_1322 modifier) {
        method_26835(modifier);
        persistent.add(modifier.method_6189());
    }

    public void method_6200(UUID id) {
        modifiers.remove(id);
        persistent.remove(id);
    }

    /** Takes the other instance's base value and modifiers (the client's copy of a synced attribute). */
    public void copyFrom(class_1324 other) {
        base = other.base;
        modifiers.clear();
        modifiers.putAll(other.modifiers);
        persistent.clear();
        persistent.addAll(other.persistent);
    }

    /**
     * This value is recomputed on each call, while Minecraft caches it until the base or modifiers
     * change.
     */
    public double method_6194() {
        double v = base;
        for (class_1322 m : modifiers.values()) if (m.method_6182() == class_1322.class_1323.field_6328) v += m.method_6186();
        double r = v;
        for (class_1322 m : modifiers.values()) if (m.method_6182() == class_1322.class_1323.field_6330) r += v * m.method_6186();
        for (class_1322 m : modifiers.values()) if (m.method_6182() == class_1322.class_1323.field_6331) r *= 1 + m.method_6186();
        return attribute.method_6165(r);
    }
}
