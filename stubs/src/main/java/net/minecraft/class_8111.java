// Stand-in for Minecraft 1.20.1 DamageTypes (intermediary class_8111): keys of the vanilla damage types the code names.
package net.minecraft;

public interface class_8111 {
    class_5321<class_8110> field_42345 = of("fall"), field_42360 = of("mob_attack"), field_42319 = of("mob_attack_no_aggro"),
        field_42320 = of("player_attack"), field_42321 = of("arrow"),
        field_42337 = of("on_fire");

    private static class_5321<class_8110> of(String id) { return class_5321.method_29179(class_7924.field_42534, new class_2960(id)); }
}
