// Stand-in for Minecraft 1.20.1 RenderLayer (intermediary class_1921): nothing is drawn, so one layer serves every factory.
package net.minecraft;

public class class_1921 extends class_4668 {
    private static final class_1921 LAYER = new class_1921();

    class_1921() {}

    public class_1921(String name, class_293 format, class_293.class_5596 mode, int bufferSize, boolean crumbling, boolean translucent, Runnable begin, Runnable end) {}

    public static class_4687 method_24049(String name, class_293 format, class_293.class_5596 mode, int bufferSize, boolean crumbling, boolean translucent, class_4688 phases) {
        return new class_4687();
    }

    static final class class_4687 extends class_1921 {}

    protected static final class class_4688 {
        public static class_4689 method_23598() { return new class_4689(); }

        public static class class_4689 {
            public class_4689 method_34578(class_4668.class_5942 program) { return this; }
            public class_4689 method_34577(class_4668.class_5939 texture) { return this; }
            public class_4689 method_23615(class_4668.class_4685 transparency) { return this; }
            public class_4689 method_23603(class_4668.class_4671 cull) { return this; }
            public class_4689 method_23608(class_4668.class_4676 lightmap) { return this; }
            public class_4689 method_23611(class_4668.class_4679 overlay) { return this; }
            public class_4689 method_23607(class_4668.class_4675 layering) { return this; }
            public class_4689 method_23616(class_4668.class_4686 writeMask) { return this; }
            public class_4688 method_23617(boolean affectsOutline) { return new class_4688(); }
        }
    }

    public static class_1921 method_23579() { return LAYER; }
    public static class_1921 method_23576(class_2960 texture) { return LAYER; }
    public static class_1921 method_23578(class_2960 texture) { return LAYER; }
    public static class_1921 method_23580(class_2960 texture) { return LAYER; }
    public static class_1921 method_23026(class_2960 texture) { return LAYER; }
}
