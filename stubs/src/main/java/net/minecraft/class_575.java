// Stand-in for Minecraft 1.20.1 IllagerEntityModel (intermediary class_575).
package net.minecraft;

public class class_575<T extends class_1543> extends class_5597<T> {
    private final class_630 root;

    public class_575(class_630 root) { this.root = root; }

    @Override public class_630 method_32008() { return root; }
    /**
     * Empty; Minecraft's version poses head, arms and legs.
     */
    @Override public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {}
}
