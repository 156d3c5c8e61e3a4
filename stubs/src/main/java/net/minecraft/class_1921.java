// Stand-in for Minecraft 1.20.1 RenderLayer (intermediary class_1921): nothing is drawn; a layer is its name and texture, so that a frame can tell what it drew.
package net.minecraft;

public class class_1921 extends class_4668 {
    public final String name;
    public final class_2960 texture; // null for a layer without one

    class_1921(String name, class_2960 texture) {
        this.name = name;
        this.texture = texture;
    }

    /**
     * Every argument but the name is dropped here, so this layer has no texture; Minecraft keeps
     * the format, mode, buffer size and setup actions.
     */
    public class_1921(String name, class_293 format, class_293.class_5596 mode, int bufferSize, boolean crumbling, boolean translucent, Runnable begin, Runnable end) { this(name, null); }

    @Override public String toString() { return texture == null ? name : name + " " + texture; }

    public static class_4687 method_24049(String name, class_293 format, class_293.class_5596 mode, int bufferSize, boolean crumbling, boolean translucent, class_4688 phases) {
        return new class_4687(name, phases.texture);
    }

    static final class class_4687 extends class_1921 { class_4687(String name, class_2960 texture) { super(name, texture); } }

    protected static final class class_4688 {
        private class_2960 texture;

        public static class_4689 method_23598() { return new class_4689(); }

        public static class class_4689 {
            private final class_4688 phases = new class_4688();

            public class_4689 method_34578(class_4668.class_5942 program) { return this; }
            public class_4689 method_34577(class_4668.class_5939 texture) { phases.texture = texture instanceof class_4683 t ? t.id : null; return this; }
            public class_4689 method_23615(class_4668.class_4685 transparency) { return this; }
            public class_4689 method_23603(class_4668.class_4671 cull) { return this; }
            public class_4689 method_23608(class_4668.class_4676 lightmap) { return this; }
            public class_4689 method_23611(class_4668.class_4679 overlay) { return this; }
            public class_4689 method_23607(class_4668.class_4675 layering) { return this; }
            public class_4689 method_23616(class_4668.class_4686 writeMask) { return this; }
            public class_4688 method_23617(boolean affectsOutline) { return phases; }
        }
    }

    /**
     * Each call builds a new layer, and layers define no equals, so two calls never compare equal;
     * Minecraft hands out one shared layer per kind and texture.
     */
    public static class_1921 method_23579() { return new class_1921("cutout_mipped", null); }
    public static class_1921 method_23576(class_2960 texture) { return new class_1921("entity_cutout", texture); }
    public static class_1921 method_23578(class_2960 texture) { return new class_1921("entity_cutout_no_cull", texture); }
    public static class_1921 method_23580(class_2960 texture) { return new class_1921("entity_translucent", texture); }
    public static class_1921 method_23026(class_2960 texture) { return new class_1921("eyes", texture); }
}
