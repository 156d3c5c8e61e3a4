// Stand-in for Minecraft 1.20.1 LookControl (intermediary class_1333): turns the head to the looked-at entity at once.
package net.minecraft;

public class class_1333 {
    private final class_1308 mob;

    public class_1333(class_1308 mob) { this.mob = mob; }

    /** The look is applied at once by lookAt, so a tick has nothing left to do. */
    public void method_6231() {}

    public void method_6226(class_1297 entity, float maxYaw, float maxPitch) {
        double dx = entity.method_23317() - mob.method_23317(), dz = entity.method_23321() - mob.method_23321();
        double dy = entity.method_23320() - mob.method_23320();
        mob.field_6241 = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
        mob.method_36457((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }
}
