// Stand-in for Minecraft 1.20.1 LookAtEntityGoal (intermediary class_1361).
package net.minecraft;

import java.util.EnumSet;

public class class_1361 extends class_1352 {
    private final class_1308 mob;
    private final Class<? extends class_1309> type;
    private final float range;
    private class_1309 target;
    private int lookTime;

    public class_1361(class_1308 mob, Class<? extends class_1309> type, float range) {
        this.mob = mob;
        this.type = type;
        this.range = range;
        method_6265(EnumSet.of(class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        if (mob.method_6051().method_43057() >= 0.02f) return false;
        target = class_1400.closest(mob, type, range, e -> true);
        return target != null;
    }

    @Override public boolean method_6266() { return target.method_5805() && mob.method_5858(target) <= range * range && lookTime > 0; }
    @Override public void method_6269() { lookTime = 40 + mob.method_6051().method_43048(40); }
    @Override public void method_6270() { target = null; }
    @Override public void method_6268() { mob.field_6206.method_6226(target, 10f, 10f); lookTime--; }
}
