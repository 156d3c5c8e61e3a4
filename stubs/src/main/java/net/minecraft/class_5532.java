// Stand-in for Minecraft 1.20.1 NoPenaltyTargeting (intermediary class_5532): picks a spot away from a position.
package net.minecraft;

public class class_5532 {
    /** A spot up to horizontalRange blocks from the mob, turned away from awayFrom (any way when it is the mob's spot). */
    public static class_243 method_31511(class_1314 mob, int horizontalRange, int verticalRange, class_243 awayFrom) {
        class_5819 r = mob.method_6051();
        double dx = mob.method_23317() - awayFrom.field_1352, dz = mob.method_23321() - awayFrom.field_1350;
        double angle = dx * dx + dz * dz < 1e-6 ? r.method_43058() * Math.PI * 2 : Math.atan2(dz, dx) + (r.method_43058() - 0.5) * Math.PI / 2;
        double d = horizontalRange * (0.5 + r.method_43058() * 0.5);
        return new class_243(mob.method_23317() + Math.cos(angle) * d, mob.method_23318(), mob.method_23321() + Math.sin(angle) * d);
    }
}
