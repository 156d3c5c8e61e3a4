// Stand-in for Minecraft 1.20.1 RevengeGoal (intermediary class_1399): targets whoever last hurt the mob.
package net.minecraft;

import java.util.EnumSet;

public class class_1399 extends class_1405 {
    public class_1399(class_1314 mob, Class<?>... noRevengeTypes) {
        super(mob);
        method_6265(EnumSet.of(class_4134.field_18408));
    }

    @Override
    public boolean method_6264() {
        class_1309 a = mob.method_6065();
        return a != null && a.method_5805() && a != mob.method_5968() && mob.method_18395(a);
    }

    @Override public void method_6269() { mob.method_5980(mob.method_6065()); }
}
