// Stand-in for Minecraft 1.20.1 PlayerEntityModel (intermediary class_591).
package net.minecraft;

public class class_591<T extends class_1309> extends class_572<T> {
    public final class_630 field_3483, field_3479, field_3484; // jacket, rightSleeve, leftSleeve

    /**
     * thinArms is ignored here; Minecraft's model stores it.
     */
    public class_591(class_630 root, boolean thinArms) {
        super(root);
        field_3483 = root.method_32086("jacket");
        field_3479 = root.method_32086("right_sleeve");
        field_3484 = root.method_32086("left_sleeve");
    }
}
