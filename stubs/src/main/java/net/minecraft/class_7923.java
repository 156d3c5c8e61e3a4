// Stand-in for Minecraft 1.20.1 Registries (intermediary class_7923): the static registries.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_2248> field_41175 = create("block");
    public static final class_2378<class_1792> field_41178 = create("item");
    public static final class_2378<class_1299<?>> field_41177 = create("entity_type");
    public static final class_2378<class_3414> field_41172 = create("sound_event");
    public static final class_2378<class_2396<?>> field_41180 = create("particle_type");
    public static final class_2378<class_1291> field_41174 = create("mob_effect");
    public static final class_2378<class_3031<?>> field_41144 = create("worldgen/feature");
    public static final class_2378<class_6798<?>> field_41148 = create("worldgen/placement_modifier_type");

    static {
        // Load the vanilla constants so they are registered before anything looks them up by id.
        Object[] vanilla = {class_2246.field_10124, class_1802.field_8162, class_3417.field_15015, class_2398.field_11217, class_1299.field_6097, class_1294.field_5909};
    }

    private static <T> class_2378<T> create(String id) {
        return new class_2378<>(class_5321.method_29180(new class_2960(id)), null);
    }
}
