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
    public static final class_1299<class_1547> field_6098 = named("stray"), field_6076 = named("wither_skeleton");
    // Types the code only names (no stand-in entity class; create() gives null).
    public static final class_1299<?> field_6108 = named("bat"), field_20346 = named("bee"), field_6099 = named("blaze"), field_28315 = named("axolotl"),
        field_40116 = named("camel"), field_6084 = named("cave_spider"), field_6132 = named("chicken"), field_6070 = named("cod"), field_6087 = named("dolphin"),
        field_6067 = named("donkey"), field_6123 = named("drowned"), field_6086 = named("elder_guardian"), field_6116 = named("ender_dragon"),
        field_6091 = named("enderman"), field_6128 = named("endermite"), field_6090 = named("evoker"), field_17943 = named("fox"), field_37419 = named("frog"),
        field_6107 = named("ghast"), field_28402 = named("glow_squid"), field_30052 = named("goat"), field_6118 = named("guardian"), field_21973 = named("hoglin"),
        field_6139 = named("horse"), field_6071 = named("husk"), field_6065 = named("illusioner"), field_6074 = named("llama"), field_6102 = named("magma_cube"),
        field_6143 = named("mooshroom"), field_6057 = named("mule"), field_6146 = named("panda"), field_6078 = named("phantom"), field_6093 = named("pig"),
        field_22281 = named("piglin"), field_25751 = named("piglin_brute"), field_6105 = named("pillager"), field_6042 = named("polar_bear"),
        field_6062 = named("pufferfish"), field_6140 = named("rabbit"), field_6134 = named("ravager"), field_6073 = named("salmon"), field_6115 = named("sheep"),
        field_6109 = named("shulker"), field_6125 = named("silverfish"), field_6075 = named("skeleton_horse"), field_6069 = named("slime"),
        field_42622 = named("sniffer"), field_6047 = named("snow_golem"), field_6114 = named("squid"), field_23214 = named("strider"),
        field_37420 = named("tadpole"), field_17714 = named("trader_llama"), field_6111 = named("tropical_fish"), field_6113 = named("turtle"),
        field_6059 = named("vex"), field_6117 = named("vindicator"), field_38095 = named("warden"), field_38384 = named("allay"), field_6145 = named("witch"),
        field_6119 = named("wither"), field_23696 = named("zoglin"), field_6048 = named("zombie_horse"),
        field_6054 = named("zombie_villager"), field_6050 = named("zombified_piglin");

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

    private static <T extends class_1297> class_1299<T> named(String id) {
        return method_5895(id, class_1300.<T>method_5903(null, class_1311.field_6302).method_17687(0.6f, 1.8f));
    }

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

        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 spawnGroup) { return new class_1300<>(factory); }
        public class_1300<T> method_17687(float width, float height) { this.width = width; this.height = height; return this; }
        public class_1300<T> method_27299(int maxTrackingRange) { return this; }
        public class_1299<T> method_5905(String id) { return new class_1299<>(factory, width, height); }
    }
}
