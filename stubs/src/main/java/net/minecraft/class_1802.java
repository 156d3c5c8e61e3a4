// Stand-in for Minecraft 1.20.1 Items (intermediary class_1802): the vanilla items the mod names, under their vanilla ids.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = register("air", new class_1792.class_1793());
    public static final class_1792 field_8469 = register("glass_bottle", new class_1792.class_1793());
    public static final class_1792 field_8428 = register("bowl", new class_1792.class_1793());
    public static final class_1792 field_8107 = register("arrow", new class_1792.class_1793());
    public static final class_1792 field_8236 = register("spectral_arrow", new class_1792.class_1793());
    public static final class_1792 field_8087 = register("tipped_arrow", new class_1792.class_1793());
    public static final class_1792 field_8102 = register("bow", new class_1792.class_1793().method_7895(384));
    public static final class_1792 field_8606 = register("bone", new class_1792.class_1793());
    public static final class_1792 field_8324 = register("bone_meal", new class_1792.class_1793());
    public static final class_1792 field_8713 = register("coal", new class_1792.class_1793());
    public static final class_1792 field_8398 = register("skeleton_skull", new class_1792.class_1793().method_7894(class_1814.field_8907));
    public static final class_1792 field_8815 = register("shulker_shell", new class_1792.class_1793());
    /**
     * The trident gets no durability here, so it stacks to 64; Minecraft gives it 250 durability
     * and a stack of one.
     */
    public static final class_1792 field_8547 = register("trident", new class_1792.class_1793());
    /**
     * Cod and salmon are not food here, so using them passes; in Minecraft both can be eaten.
     */
    public static final class_1792 field_8429 = register("cod", new class_1792.class_1793());
    public static final class_1792 field_8209 = register("salmon", new class_1792.class_1793());
    public static final class_1792 field_8317 = register("wheat_seeds", new class_1792.class_1793());
    public static final class_1792 field_8188 = register("melon_seeds", new class_1792.class_1793());
    public static final class_1792 field_8706 = register("pumpkin_seeds", new class_1792.class_1793());
    public static final class_1792 field_8309 = register("beetroot_seeds", new class_1792.class_1793());
    public static final class_1792 field_8229 = register("bread", new class_1792.class_1793().food(5, 0.6f));

    private static class_1792 register(String id, class_1792.class_1793 settings) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960(id), new class_1792(settings));
    }
}
