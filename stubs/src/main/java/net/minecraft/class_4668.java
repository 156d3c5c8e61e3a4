// Stand-in for Minecraft 1.20.1 RenderPhase (intermediary class_4668): named phases, the ones the mod's layers use.
package net.minecraft;

public abstract class class_4668 {
    protected final String field_21363;

    public class_4668(String name, Runnable beginAction, Runnable endAction) { field_21363 = name; }

    @Override public String toString() { return field_21363; }

    protected static final class_5942 field_29407 = new class_5942("entity_translucent");
    protected static final class_5942 field_29452 = new class_5942("entity_cutout_no_cull");
    protected static final class_4685 field_21370 = new class_4685("translucent_transparency");
    protected static final class_4671 field_21345 = new class_4671("no_cull");
    protected static final class_4676 field_21383 = new class_4676("lightmap");
    protected static final class_4679 field_21385 = new class_4679("overlay");
    protected static final class_4675 field_22241 = new class_4675("view_offset_z_layering");
    protected static final class_4686 field_21350 = new class_4686("write_color");

    protected static class class_5942 extends class_4668 { class_5942(String n) { super(n, () -> {}, () -> {}); } }
    protected static class class_5939 extends class_4668 { class_5939(String n) { super(n, () -> {}, () -> {}); } }
    protected static class class_4683 extends class_5939 { public class_4683(class_2960 id, boolean blur, boolean mipmap) { super("texture " + id); } }
    protected static class class_4685 extends class_4668 { class_4685(String n) { super(n, () -> {}, () -> {}); } }
    protected static class class_4671 extends class_4668 { class_4671(String n) { super(n, () -> {}, () -> {}); } }
    protected static class class_4676 extends class_4668 { class_4676(String n) { super(n, () -> {}, () -> {}); } }
    protected static class class_4679 extends class_4668 { class_4679(String n) { super(n, () -> {}, () -> {}); } }
    protected static class class_4675 extends class_4668 { class_4675(String n) { super(n, () -> {}, () -> {}); } }
    protected static class class_4686 extends class_4668 { class_4686(String n) { super(n, () -> {}, () -> {}); } }
}
