// Stand-in for Minecraft 1.20.1 VertexConsumer (intermediary class_4588): every call is accepted and chained, nothing is drawn.
package net.minecraft;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface class_4588 {
    default class_4588 method_22912(double x, double y, double z) { return this; }
    /**
     * The matrix is ignored here, whereas the game transforms the point by it before passing it to
     * method_22912.
     */
    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) { return this; }
    default class_4588 method_22915(float red, float green, float blue, float alpha) { return this; }
    default class_4588 method_22913(float u, float v) { return this; }
    default class_4588 method_22922(int overlay) { return this; }
    default class_4588 method_22916(int light) { return this; }
    default class_4588 method_23763(Matrix3f matrix, float x, float y, float z) { return this; }
    default void method_1344() {}
}
