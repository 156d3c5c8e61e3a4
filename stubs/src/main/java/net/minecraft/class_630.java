// Stand-in for Minecraft 1.20.1 ModelPart (intermediary class_630): transform state and children; render sends each box's vertices, drawing nothing.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_630 {
    public float field_3657, field_3656, field_3655; // pivotX, pivotY, pivotZ
    public float field_3654, field_3675, field_3674; // pitch, yaw, roll
    public float field_37938 = 1, field_37939 = 1, field_37940 = 1; // xScale, yScale, zScale
    public boolean field_3665 = true; // visible
    private final Map<String, class_630> children;
    private final int cuboids;

    public class_630(Map<String, class_630> children) { this(children, 0); }

    private class_630(Map<String, class_630> children, int cuboids) {
        this.children = children;
        this.cuboids = cuboids;
    }

    /** A child by name; a missing child is made with one box, as the vanilla parts the models name have (stand-in roots start with no children). */
    public class_630 method_32086(String name) { return children.computeIfAbsent(name, n -> new class_630(new HashMap<>(), 1)); }

    public class_5603 method_32084() { return new class_5603(field_3657, field_3656, field_3655, field_3654, field_3675, field_3674); }

    public void method_32085(class_5603 t) {
        field_3657 = t.field_27702; field_3656 = t.field_27703; field_3655 = t.field_27704;
        field_3654 = t.field_27705; field_3675 = t.field_27706; field_3674 = t.field_27707;
    }

    public void method_17138(class_630 part) {
        field_37938 = part.field_37938; field_37939 = part.field_37939; field_37940 = part.field_37940;
        field_3654 = part.field_3654; field_3675 = part.field_3675; field_3674 = part.field_3674;
        field_3657 = part.field_3657; field_3656 = part.field_3656; field_3655 = part.field_3655;
    }

    public void method_22703(class_4587 matrices) {
        matrices.method_46416(field_3657 / 16.0f, field_3656 / 16.0f, field_3655 / 16.0f);
        if (field_3654 != 0 || field_3675 != 0 || field_3674 != 0) matrices.method_22907(new org.joml.Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
        if (field_37938 != 1 || field_37939 != 1 || field_37940 != 1) matrices.method_22905(field_37938, field_37939, field_37940);
    }

    public void method_22698(class_4587 matrices, class_4588 vertices, int light, int overlay) { method_22699(matrices, vertices, light, overlay, 1, 1, 1, 1); }
    /** Visible: its boxes (six faces of four vertices; a stand-in box has no size), then its children, under its transform. */
    public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay, float red, float green, float blue, float alpha) {
        if (!field_3665 || cuboids == 0 && children.isEmpty()) return;
        matrices.method_22903();
        method_22703(matrices);
        class_4587.class_4665 entry = matrices.method_23760();
        for (int i = 0; i < cuboids * 24; i++)
            vertices.method_22918(entry.method_23761(), 0, 0, 0).method_22915(red, green, blue, alpha).method_22913(0, 0).method_22922(overlay)
                    .method_22916(light).method_23763(entry.method_23762(), 0, 1, 0).method_1344();
        for (class_630 child : children.values()) child.method_22699(matrices, vertices, light, overlay, red, green, blue, alpha);
        matrices.method_22909();
    }
}
