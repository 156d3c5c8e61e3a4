// Stand-in for Minecraft 1.20.1 Vec3d (intermediary class_243).
package net.minecraft;

public class class_243 {
    public static final class_243 field_1353 = new class_243(0, 0, 0);
    public final double field_1352, field_1351, field_1350;

    public class_243(double x, double y, double z) {
        field_1352 = x;
        field_1351 = y;
        field_1350 = z;
    }

    public static class_243 method_24955(class_2338 pos) { return new class_243(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5); }

    /** A unit look vector from pitch and yaw in degrees. */
    public static class_243 method_1030(float pitch, float yaw) {
        // Exact double sine and cosine are used, so results can differ slightly from Minecraft,
        // which computes this in float through its sine table.
        double y = -Math.toRadians(yaw) - Math.PI, p = -Math.toRadians(pitch);
        double h = -Math.cos(p);
        return new class_243(Math.sin(y) * h, Math.sin(p), Math.cos(y) * h);
    }

    public class_243 method_1031(double x, double y, double z) { return new class_243(field_1352 + x, field_1351 + y, field_1350 + z); }

    public class_243 method_1019(class_243 v) { return method_1031(v.field_1352, v.field_1351, v.field_1350); }

    public class_243 method_1023(double x, double y, double z) { return method_1031(-x, -y, -z); }

    public class_243 method_1020(class_243 v) { return method_1023(v.field_1352, v.field_1351, v.field_1350); }

    public class_243 method_1021(double f) { return new class_243(field_1352 * f, field_1351 * f, field_1350 * f); }

    public class_243 method_35590(class_243 to, double delta) {
        return new class_243(field_1352 + (to.field_1352 - field_1352) * delta, field_1351 + (to.field_1351 - field_1351) * delta,
                field_1350 + (to.field_1350 - field_1350) * delta);
    }

    public double method_1026(class_243 v) { return field_1352 * v.field_1352 + field_1351 * v.field_1351 + field_1350 * v.field_1350; }

    public class_243 method_1036(class_243 v) {
        return new class_243(field_1351 * v.field_1350 - field_1350 * v.field_1351, field_1350 * v.field_1352 - field_1352 * v.field_1350,
                field_1352 * v.field_1351 - field_1351 * v.field_1352);
    }

    public double method_1027() { return method_1026(this); }

    public double method_37268() { return field_1352 * field_1352 + field_1350 * field_1350; }

    public double method_1033() { return Math.sqrt(method_1027()); }

    public class_243 method_1029() {
        double len = method_1033();
        return len < 1.0E-4 ? field_1353 : method_1021(1 / len);
    }

    public double method_1025(class_243 v) { return method_1020(v).method_1027(); }

    public double method_1022(class_243 v) { return Math.sqrt(method_1025(v)); }

    @Override public boolean equals(Object o) {
        // Uses ==, so NaN never equals itself and 0.0 equals -0.0; Minecraft's Vec3d compares each
        // coordinate with Double.compare, the other way round.
        return o instanceof class_243 v && v.field_1352 == field_1352 && v.field_1351 == field_1351 && v.field_1350 == field_1350;
    }

    @Override public int hashCode() { return java.util.Objects.hash(field_1352, field_1351, field_1350); }

    @Override public String toString() { return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")"; }
}
