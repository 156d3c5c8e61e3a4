// Stand-in for Minecraft 1.20.1 RenderLayer (intermediary class_1921): named layers, one instance per factory and texture.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1921 extends class_4668 {
    private static final Map<String, class_1921> LAYERS = new HashMap<>();
    private static final class_1921 CUTOUT_MIPPED = new class_1921("cutout_mipped");
    private final String name;

    protected class_1921(String name) { this(name, class_290.field_1580, class_293.class_5596.field_27382, 256, false, false, () -> {}, () -> {}); }

    public class_1921(String name, class_293 format, class_293.class_5596 mode, int bufferSize, boolean crumbling, boolean translucent, Runnable begin, Runnable end) {
        super(name, begin, end);
        this.name = name;
    }

    /** A layer made of phases (its phases only name it here). */
    public static class_4687 method_24049(String name, class_293 format, class_293.class_5596 mode, int bufferSize, boolean crumbling, boolean translucent, class_4688 phases) {
        return new class_4687(name + phases.phases);
    }

    static final class class_4687 extends class_1921 { class_4687(String name) { super(name); } }

    protected static final class class_4688 {
        final String phases;
        class_4688(String phases) { this.phases = phases; }

        public static class_4689 method_23598() { return new class_4689(); }

        public static class class_4689 {
            private final StringBuilder phases = new StringBuilder();
            private class_4689 add(class_4668 phase) { phases.append(' ').append(phase); return this; }

            public class_4689 method_34578(class_4668.class_5942 program) { return add(program); }
            public class_4689 method_34577(class_4668.class_5939 texture) { return add(texture); }
            public class_4689 method_23615(class_4668.class_4685 transparency) { return add(transparency); }
            public class_4689 method_23603(class_4668.class_4671 cull) { return add(cull); }
            public class_4689 method_23608(class_4668.class_4676 lightmap) { return add(lightmap); }
            public class_4689 method_23611(class_4668.class_4679 overlay) { return add(overlay); }
            public class_4689 method_23607(class_4668.class_4675 layering) { return add(layering); }
            public class_4689 method_23616(class_4668.class_4686 writeMask) { return add(writeMask); }
            public class_4688 method_23617(boolean affectsOutline) { return new class_4688(phases.toString()); }
        }
    }

    private static class_1921 of(String kind, class_2960 texture) { return LAYERS.computeIfAbsent(kind + ":" + texture, class_1921::new); }

    public static class_1921 method_23579() { return CUTOUT_MIPPED; }
    public static class_1921 method_23576(class_2960 texture) { return of("entity_cutout", texture); }
    public static class_1921 method_23578(class_2960 texture) { return of("entity_cutout_no_cull", texture); }
    public static class_1921 method_23580(class_2960 texture) { return of("entity_translucent", texture); }
    public static class_1921 method_23026(class_2960 texture) { return of("eyes", texture); }

    @Override public String toString() { return name; }
}
