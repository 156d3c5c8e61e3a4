// Stand-in for Minecraft 1.20.1 LookAroundGoal (intermediary class_1376).
package net.minecraft;

import java.util.EnumSet;

public class class_1376 extends class_1352 {
    private final class_1308 mob;
    private int lookTime;

    public class_1376(class_1308 mob) {
        this.mob = mob;
        method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
    }

    @Override public boolean method_6264() { return mob.method_6051().method_43057() < 0.02f; }
    @Override public boolean method_6266() { return lookTime >= 0; }
    @Override public void method_6269() { lookTime = 20 + mob.method_6051().method_43048(20); }
    @Override public void method_6268() { lookTime--; mob.field_6241 += 4f; }
}
