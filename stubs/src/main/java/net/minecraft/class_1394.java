// Stand-in for Minecraft 1.20.1 WanderAroundFarGoal (intermediary class_1394): now and then walks to a random spot.
package net.minecraft;

import java.util.EnumSet;

public class class_1394 extends class_1352 {
    private final class_1314 mob;
    private final double speed;
    private class_243 to;

    public class_1394(class_1314 mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        method_6265(EnumSet.of(class_4134.field_18405));
    }

    @Override
    public boolean method_6264() {
        if (mob.method_6051().method_43048(120) != 0) return false;
        to = class_5532.around(mob, 10, mob.method_19538().method_1031(mob.method_6051().method_43058() - 0.5, 0, mob.method_6051().method_43058() - 0.5));
        return true;
    }

    @Override public boolean method_6266() { return !mob.method_5942().method_6357(); }
    @Override public void method_6269() { mob.method_5942().method_6337(to.field_1352, to.field_1351, to.field_1350, speed); }
    @Override public void method_6270() { mob.method_5942().method_6340(); }
}
