// Stand-in for Minecraft 1.20.1 EntityType (intermediary class_1299); vanilla types are registered under their ids.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1667> field_6122 = method_5895("arrow", class_1300.<class_1667>method_5903(class_1667::new, class_1311.field_17715).method_17687(0.5f, 0.5f));
    public static final class_1299<class_1679> field_6135 = method_5895("spectral_arrow", class_1300.<class_1679>method_5903(class_1679::new, class_1311.field_17715).method_17687(0.5f, 0.5f));
    public static final class_1299<class_1542> field_6052 = method_5895("item", class_1300.<class_1542>method_5903(class_1542::new, class_1311.field_17715).method_17687(0.25f, 0.25f));
    public static final class_1299<class_1657> field_6097 = method_5895("player", class_1300.<class_1657>method_5903(null, class_1311.field_17715).method_17687(0.6f, 1.8f));
    public static final class_1299<class_1430> field_6085 = method_5895("cow", class_1300.method_5903(class_1430::new, class_1311.field_6294).method_17687(0.9f, 1.4f));
    public static final class_1299<class_1548> field_6046 = method_5895("creeper", class_1300.method_5903(class_1548::new, class_1311.field_6302).method_17687(0.6f, 1.7f));
    public static final class_1299<class_1642> field_6051 = method_5895("zombie", class_1300.method_5903(class_1642::new, class_1311.field_6302).method_17687(0.6f, 1.95f));
    public static final class_1299<class_1613> field_6137 = method_5895("skeleton", class_1300.method_5903(class_1613::new, class_1311.field_6302).method_17687(0.6f, 1.99f));
    public static final class_1299<class_1628> field_6079 = method_5895("spider", class_1300.method_5903(class_1628::new, class_1311.field_6302).method_17687(1.4f, 0.9f));
    public static final class_1299<class_1646> field_6077 = method_5895("villager", class_1300.method_5903(class_1646::new, class_1311.field_17715).method_17687(0.6f, 1.95f));
    public static final class_1299<class_3989> field_17713 = method_5895("wandering_trader", class_1300.method_5903(class_3989::new, class_1311.field_6294).method_17687(0.6f, 1.95f));
    public static final class_1299<class_1439> field_6147 = method_5895("iron_golem", class_1300.method_5903(class_1439::new, class_1311.field_17715).method_17687(1.4f, 2.7f));
    public static final class_1299<class_1493> field_6055 = method_5895("wolf", class_1300.method_5903(class_1493::new, class_1311.field_6294).method_17687(0.6f, 0.85f));
    public static final class_1299<class_1451> field_16281 = method_5895("cat", class_1300.method_5903(class_1451::new, class_1311.field_6294).method_17687(0.6f, 0.7f));
    public static final class_1299<class_1453> field_6104 = method_5895("parrot", class_1300.method_5903(class_1453::new, class_1311.field_6294).method_17687(0.5f, 0.9f));
    public static final class_1299<class_3701> field_6081 = method_5895("ocelot", class_1300.method_5903(class_3701::new, class_1311.field_6294).method_17687(0.6f, 0.7f));
    // Types the code only names: each made as the plainest stand-in class of its kind.
    public static final class_1299<class_1547> field_6098 = skeleton("stray"), field_6076 = skeleton("wither_skeleton");
    public static final class_1299<?> field_6108 = class_1299.<class_1421>named("bat", (t, w) -> new class_1421(t, w) {}), field_20346 = animal("bee"),
        field_6099 = monster("blaze"), field_28315 = animal("axolotl"), field_40116 = animal("camel"), field_6084 = named("cave_spider", class_1628::new),
        field_6132 = animal("chicken"), field_6070 = fish("cod"), field_6087 = water("dolphin"), field_6067 = animal("donkey"),
        field_6123 = named("drowned", class_1642::new), field_6086 = monster("elder_guardian"), field_6116 = monster("ender_dragon"),
        field_6091 = monster("enderman"), field_6128 = monster("endermite"), field_6090 = illager("evoker"), field_17943 = animal("fox"), field_37419 = animal("frog"),
        field_6107 = monster("ghast"), field_28402 = water("glow_squid"), field_30052 = animal("goat"), field_6118 = monster("guardian"), field_21973 = animal("hoglin"),
        field_6139 = animal("horse"), field_6071 = named("husk", class_1642::new), field_6065 = illager("illusioner"), field_6074 = animal("llama"),
        field_6102 = monster("magma_cube"), field_6143 = named("mooshroom", class_1430::new), field_6057 = animal("mule"), field_6146 = animal("panda"),
        field_6078 = monster("phantom"), field_6093 = animal("pig"), field_22281 = monster("piglin"), field_25751 = monster("piglin_brute"),
        field_6105 = illager("pillager"), field_6042 = animal("polar_bear"), field_6062 = fish("pufferfish"), field_6140 = animal("rabbit"),
        field_6134 = monster("ravager"), field_6073 = fish("salmon"), field_6115 = animal("sheep"), field_6109 = monster("shulker"),
        field_6125 = monster("silverfish"), field_6075 = animal("skeleton_horse"), field_6069 = monster("slime"), field_42622 = animal("sniffer"),
        field_6047 = class_1299.<class_1314>named("snow_golem", (t, w) -> new class_1314(t, w) {}), field_6114 = water("squid"), field_23214 = animal("strider"),
        field_37420 = fish("tadpole"), field_17714 = animal("trader_llama"), field_6111 = fish("tropical_fish"), field_6113 = animal("turtle"),
        field_6059 = monster("vex"), field_6117 = illager("vindicator"), field_38095 = monster("warden"),
        field_38384 = class_1299.<class_1314>named("allay", (t, w) -> new class_1314(t, w) {}), field_6145 = monster("witch"), field_6119 = monster("wither"),
        field_23696 = monster("zoglin"), field_6048 = animal("zombie_horse"), field_6054 = named("zombie_villager", class_1642::new),
        field_6050 = named("zombified_piglin", class_1642::new);

    private final class_4049<T> factory;
    final float width, height;

    public class_1299(class_4049<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends class_1297> class_1299<T> method_5895(String id, class_1300<T> builder) {
        return class_2378.method_10230(class_7923.field_41177, new class_2960("minecraft", id), builder.method_5905(id));
    }

    private static <T extends class_1297> class_1299<T> named(String id, class_4049<T> factory) {
        // Every type made this way is 0.6 by 1.8 blocks, so sizes such as the ender dragon's, the
        // cod's or the stray's differ from Minecraft's.
        return method_5895(id, class_1300.method_5903(factory, class_1311.field_6302).method_17687(0.6f, 1.8f));
    }
    private static class_1299<class_1588> monster(String id) { return named(id, (t, w) -> new class_1588(t, w) {}); }
    private static class_1299<class_1543> illager(String id) { return named(id, (t, w) -> new class_1543(t, w) {}); }
    private static class_1299<class_1547> skeleton(String id) { return named(id, (t, w) -> new class_1547(t, w) {}); }
    private static class_1299<class_1429> animal(String id) { return named(id, (t, w) -> new class_1429(t, w) {}); }
    private static class_1299<class_1480> water(String id) { return named(id, (t, w) -> new class_1480(t, w) {}); }
    private static class_1299<class_1422> fish(String id) { return named(id, (t, w) -> new class_1422(t, w) {}); }

    public T method_5883(class_1937 world) { return factory == null ? null : factory.create(this, world); }

    public String method_5882() {
        class_2960 id = class_7923.field_41177.method_10221(this);
        return "entity." + id.method_12836() + "." + id.method_12832();
    }

    public class_2561 method_5897() { return class_2561.method_43471(method_5882()); }

    public boolean method_20210(class_6862<class_1299<?>> tag) { return standin.Tags.contains(tag, class_7923.field_41177.method_10221(this)); }

    /** EntityType.EntityFactory. */
    @FunctionalInterface
    public interface class_4049<T extends class_1297> { T create(class_1299<T> type, class_1937 world); }

    /** EntityType.Builder. */
    public static class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private float width = 0.6f, height = 1.8f;

        private class_1300(class_4049<T> factory) { this.factory = factory; }

        /**
         * The spawn group is dropped; Minecraft's builder keeps it on the built type.
         */
        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 spawnGroup) { return new class_1300<>(factory); }
        public class_1300<T> method_17687(float width, float height) { this.width = width; this.height = height; return this; }
        /**
         * The range is ignored; Minecraft's builder stores it.
         */
        public class_1300<T> method_27299(int maxTrackingRange) { return this; }
        public class_1299<T> method_5905(String id) { return new class_1299<>(factory, width, height); }
    }
}
