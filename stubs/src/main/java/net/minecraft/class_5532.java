// Stand-in for Minecraft 1.20.1 NoPenaltyTargeting (intermediary class_5532): picks a spot away from a position.
package net.minecraft;

public class class_5532 {
    public static class_243 method_31511(class_1314 mob, int horizontalRange, int verticalRange, class_243 awayFrom) {
        return around(mob, horizontalRange, awayFrom.method_1020(mob.method_19538()).method_1021(-1).method_1019(mob.method_19538()));
    }

    /** A spot up to range blocks from the mob in the direction of toward (random when toward is the mob's spot). */
    static class_243 around(class_1314 mob, int range, class_243 toward) {
        class_5819 r = mob.method_6051();
        double dx = toward.field_1352 - mob.method_23317(), dz = toward.field_1350 - mob.method_23321();
        double angle = dx * dx + dz * dz < 1e-6 ? r.method_43058() * Math.PI * 2 : Math.atan2(dz, dx) + (r.method_43058() - 0.5) * Math.PI / 2;
        double d = range * (0.5 + r.method_43058() * 0.5);
        return new class_243(mob.method_23317() + Math.cos(angle) * d, mob.method_23318(), mob.method_23321() + Math.sin(angle) * d);
    }
}
