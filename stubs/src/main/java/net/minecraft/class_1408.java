// Stand-in for Minecraft 1.20.1 EntityNavigation (intermediary class_1408): walks straight toward a target at the mob's speed.
package net.minecraft;

public class class_1408 {
    private final class_1308 mob;
    private class_243 target;
    private class_1297 follow;
    private double speed;

    public class_1408(class_1308 mob) { this.mob = mob; }

    /**
     * Always returns true and heads in a straight line in this stub; EntityNavigation computes a
     * path first and returns false when it finds none.
     */
    public boolean method_6337(double x, double y, double z, double speed) {
        target = new class_243(x, y, z);
        follow = null;
        this.speed = speed;
        return true;
    }

    public boolean method_6335(class_1297 entity, double speed) {
        method_6337(entity.method_23317(), entity.method_23318(), entity.method_23321(), speed);
        follow = entity;
        return true;
    }

    public void method_6340() { target = null; follow = null; }
    public boolean method_6357() { return target == null; }

    public void method_6360() {
        if (target == null) return;
        if (follow != null) target = follow.method_19538();
        double dx = target.field_1352 - mob.method_23317(), dz = target.field_1350 - mob.method_23321();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 0.5 || follow != null && follow.method_31481()) { method_6340(); return; }
        double step = Math.min(dist, speed * mob.method_26825(class_5134.field_23719));
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
        mob.method_36456(yaw);
        mob.field_6283 = yaw;
        class_243 v = mob.method_18798();
        mob.method_18800(dx / dist * step, v.field_1351, dz / dist * step);
        class_2338 ahead = class_2338.method_49637(mob.method_23317() + dx / dist, mob.method_23318(), mob.method_23321() + dz / dist);
        if (mob.method_24828() && !mob.method_37908().method_8320(ahead).method_26215()) mob.method_6043();
    }
}
