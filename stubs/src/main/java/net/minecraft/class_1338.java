// Stand-in for Minecraft 1.20.1 FleeEntityGoal (intermediary class_1338): runs away from the closest matching entity.
package net.minecraft;

import java.util.EnumSet;
import java.util.function.Predicate;

public class class_1338<T extends class_1309> extends class_1352 {
    private final class_1314 mob;
    private final Class<T> type;
    private final float distance;
    private final double slowSpeed, fastSpeed;
    private final Predicate<class_1309> predicate;
    private T fleeFrom;
    private class_243 to;

    public class_1338(class_1314 mob, Class<T> type, float distance, double slowSpeed, double fastSpeed) {
        this(mob, type, distance, slowSpeed, fastSpeed, e -> true);
    }

    public class_1338(class_1314 mob, Class<T> type, float distance, double slowSpeed, double fastSpeed, Predicate<class_1309> predicate) {
        this.mob = mob;
        this.type = type;
        this.distance = distance;
        this.slowSpeed = slowSpeed;
        this.fastSpeed = fastSpeed;
        this.predicate = predicate;
        method_6265(EnumSet.of(class_4134.field_18405));
    }

    @Override
    public boolean method_6264() {
        fleeFrom = class_1400.closest(mob, type, distance, predicate);
        if (fleeFrom == null) return false;
        to = class_5532.method_31511(mob, 16, 7, fleeFrom.method_19538());
        // Minecraft also refuses a spot closer to the threat than the mob is, or one with no path,
        // while here any spot found starts the goal.
        return to != null;
    }

    @Override public boolean method_6266() { return !mob.method_5942().method_6357(); }
    @Override public void method_6269() { mob.method_5942().method_6337(to.field_1352, to.field_1351, to.field_1350, slowSpeed); }
    @Override public void method_6270() { fleeFrom = null; }

    @Override
    public void method_6268() {
        if (fleeFrom != null && mob.method_5858(fleeFrom) < 49.0) mob.method_5942().method_6337(to.field_1352, to.field_1351, to.field_1350, fastSpeed);
    }
}
