// Stand-in for Minecraft 1.20.1 StatusEffects (intermediary class_1294): the effects the code names, registered under their ids.
package net.minecraft;

public class class_1294 {
    public static final class_1291 field_5909 = register("slowness", new class_1291(class_4081.field_18272, 5926017)
        .method_5566(class_5134.field_23719, "7107DE5E-7CE8-4030-940E-514C1F160890", -0.15, class_1322.class_1323.field_6331));
    public static final class_1291 field_5911 = register("weakness", new class_1291(class_4081.field_18272, 4738376)
        .method_5566(class_5134.field_23721, "22653B89-116E-49DC-9B6B-9971489B5BE5", -4.0, class_1322.class_1323.field_6328));
    public static final class_1291 field_5925 = register("night_vision", new class_1291(class_4081.field_18271, 2039713));

    /**
     * Registers by name alone; Minecraft also gives each effect a fixed raw id.
     */
    private static class_1291 register(String id, class_1291 effect) {
        return class_2378.method_10230(class_7923.field_41174, new class_2960(id), effect);
    }
}
