// Stand-in for Minecraft 1.20.1 RenderPhase (intermediary class_4668): the phases the mod's layers name; they set nothing (a texture phase keeps its texture).
package net.minecraft;

public abstract class class_4668 {
    protected static final class_5942 field_29407 = new class_5942(), field_29452 = new class_5942();
    protected static final class_4685 field_21370 = new class_4685();
    protected static final class_4671 field_21345 = new class_4671();
    protected static final class_4676 field_21383 = new class_4676();
    protected static final class_4679 field_21385 = new class_4679();
    protected static final class_4675 field_22241 = new class_4675();
    protected static final class_4686 field_21350 = new class_4686();

    protected static class class_5942 extends class_4668 {}
    protected static class class_5939 extends class_4668 {}
    protected static class class_4683 extends class_5939 {
        final class_2960 id;
        /**
         * Ignores blur and mipmap; Minecraft's texture phase applies them as the texture's filter
         * when it starts drawing.
         */
        public class_4683(class_2960 id, boolean blur, boolean mipmap) { this.id = id; }
    }
    protected static class class_4685 extends class_4668 {}
    protected static class class_4671 extends class_4668 {}
    protected static class class_4676 extends class_4668 {}
    protected static class class_4679 extends class_4668 {}
    protected static class class_4675 extends class_4668 {}
    protected static class class_4686 extends class_4668 {}
}
