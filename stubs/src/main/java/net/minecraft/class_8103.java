// Stand-in for Minecraft 1.20.1 DamageTypeTags (intermediary class_8103): the tags the mod names.
package net.minecraft;

public final class class_8103 {
    public static final class_6862<class_8110> field_42242 = of("bypasses_invulnerability");
    public static final class_6862<class_8110> field_42246 = of("is_fire");

    private static class_6862<class_8110> of(String id) { return class_6862.method_40092(class_7924.field_42534, new class_2960(id)); }
}
