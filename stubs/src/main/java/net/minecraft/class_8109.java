// Stand-in for Minecraft 1.20.1 DamageSources (intermediary class_8109); vanilla types get a plain entry when the data has none.
package net.minecraft;

public class class_8109 {
    private final class_2378<class_8110> registry;

    public class_8109(class_5455 registries) {
        registry = registries.method_30530(class_7924.field_42534);
    }

    private class_6880<class_8110> type(class_5321<class_8110> key) {
        if (!registry.method_10250(key.method_29177())) class_2378.method_39197(registry, key, new class_8110());
        return registry.method_40290(key);
    }

    public class_1282 method_48824() { return new class_1282(type(class_5321.method_29179(class_7924.field_42534, new class_2960("drown")))); }
    /** DamageSources.onFire: the damage of burning (no caller in the mod names it). */
    public class_1282 onFire() { return new class_1282(type(class_8111.field_42337)); }
    public class_1282 method_48827() { return new class_1282(type(class_8111.field_42345)); }
    public class_1282 method_48812(class_1309 attacker) { return new class_1282(type(class_8111.field_42360), attacker); }
    public class_1282 method_48802(class_1657 attacker) { return new class_1282(type(class_8111.field_42320), attacker); }
    public class_1282 method_48803(class_1665 arrow, class_1297 attacker) { return new class_1282(type(class_8111.field_42321), arrow, attacker); }
}
