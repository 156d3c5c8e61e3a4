// Stand-in for Minecraft 1.20.1 BlockTags (intermediary class_3481): the tags the mod names.
package net.minecraft;

public final class class_3481 {
    public static final class_6862<class_2248> field_15503 = of("leaves");
    public static final class_6862<class_2248> field_15475 = of("logs");
    public static final class_6862<class_2248> field_25806 = of("base_stone_overworld");
    public static final class_6862<class_2248> field_29822 = of("dirt");
    public static final class_6862<class_2248> field_33716 = of("mineable/shovel");

    private static class_6862<class_2248> of(String id) { return class_6862.method_40092(class_7924.field_41254, new class_2960(id)); }
}
