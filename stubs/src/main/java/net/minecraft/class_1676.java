// Stand-in for Minecraft 1.20.1 ProjectileEntity (intermediary class_1676): owner and launch velocity.
package net.minecraft;

public abstract class class_1676 extends class_1297 {
    private class_1297 owner;

    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) { super(type, world); }

    public class_1297 method_24921() { return owner; }
    public void method_7432(class_1297 owner) { this.owner = owner; }

    public void method_7485(double x, double y, double z, float speed, float divergence) {
        class_243 v = new class_243(x, y, z).method_1029().method_1031(
            field_5974.method_43059() * 0.0075 * divergence, field_5974.method_43059() * 0.0075 * divergence, field_5974.method_43059() * 0.0075 * divergence)
            .method_1021(speed);
        method_18799(v);
        method_36456((float) Math.toDegrees(Math.atan2(v.field_1352, v.field_1350)));
        method_36457((float) Math.toDegrees(Math.atan2(v.field_1351, Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350))));
    }

    public void method_24919(class_1297 shooter, float pitch, float yaw, float roll, float speed, float divergence) {
        // Unlike ProjectileEntity, the shooter's own velocity is not added to the launch velocity
        // in this stub.
        class_243 dir = class_243.method_1030(pitch + roll, yaw);
        method_7485(dir.field_1352, dir.field_1351, dir.field_1350, speed, divergence);
    }
}
