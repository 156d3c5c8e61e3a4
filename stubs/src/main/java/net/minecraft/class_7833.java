// Stand-in for Minecraft 1.20.1 RotationAxis (intermediary class_7833).
package net.minecraft;

import org.joml.Quaternionf;

/**
 * Only the positive axes exist here; Minecraft also has negative ones.
 */
@FunctionalInterface
public interface class_7833 {
    class_7833 field_40714 = r -> new Quaternionf().rotationX(r); // POSITIVE_X
    class_7833 field_40716 = r -> new Quaternionf().rotationY(r); // POSITIVE_Y
    class_7833 field_40718 = r -> new Quaternionf().rotationZ(r); // POSITIVE_Z

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }
}
