// Stand-in for Minecraft 1.20.1 Blocks (intermediary class_2246): the vanilla blocks the mod names, under their vanilla ids.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = register("air", new class_2248(class_4970.class_2251.method_9637().method_51371()));
    public static final class_2248 field_9987 = register("bedrock", new class_2248(settings().method_9632(-1f)));
    public static final class_2248 field_10219 = register("grass_block", new class_2248(settings().method_9632(0.6f)));
    public static final class_2248 field_10566 = register("dirt", new class_2248(settings().method_9632(0.5f)));
    public static final class_2248 field_10340 = register("stone", new class_2248(settings().method_9632(1.5f).method_29292()));
    public static final class_2248 field_10382 = register("water", new class_2248(class_4970.class_2251.method_9637().method_51371()) {
        private final class_3610 water = new class_3610(new class_2960("water"));
        @Override public class_3610 method_9545(class_2680 state) { return water; }
    });
    public static final class_2248 field_10102 = register("sand", new class_2248(settings().method_9632(0.5f)));
    public static final class_2248 field_10255 = register("gravel", new class_2248(settings().method_9632(0.6f)));
    /**
     * Except slime, whose hardness is 0 in Minecraft too, the blocks from here on get hardness 0
     * and break at once; Minecraft gives iron 5 and crying obsidian 50, for example.
     */
    public static final class_2248 field_10491 = register("snow_block", new class_2248(settings()));
    public static final class_2248 field_10431 = register("oak_log", new class_2465(settings().method_9632(2f)));
    public static final class_2248 field_10503 = register("oak_leaves", new class_2397(settings().method_9632(0.2f)));
    public static final class_2248 field_10085 = register("iron_block", new class_2248(settings()));
    public static final class_2248 field_10166 = register("bone_block", new class_2465(settings()));
    public static final class_2248 field_10030 = register("slime_block", new class_2248(settings()));
    public static final class_2248 field_10541 = register("nether_wart_block", new class_2248(settings()));
    public static final class_2248 field_22423 = register("crying_obsidian", new class_2248(settings()));
    public static final class_2248 field_28681 = register("moss_block", new class_2248(settings()));

    private static class_4970.class_2251 settings() { return class_4970.class_2251.method_9637(); }

    private static class_2248 register(String id, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, new class_2960(id), block);
    }
}
