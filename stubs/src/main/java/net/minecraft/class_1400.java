// Stand-in for Minecraft 1.20.1 ActiveTargetGoal (intermediary class_1400): targets the closest matching entity in follow range.
package net.minecraft;

import java.util.EnumSet;
import java.util.function.Predicate;

public class class_1400<T extends class_1309> extends class_1405 {
    private final Class<T> type;
    private final int reciprocalChance;
    private final Predicate<class_1309> predicate;
    private class_1309 found;

    /**
     * checkVisibility and checkCanNavigate are ignored in this stub; ActiveTargetGoal builds them
     * into its target predicate, so here targets are not checked for sight or reachability.
     */
    public class_1400(class_1308 mob, Class<T> type, int reciprocalChance, boolean checkVisibility, boolean checkCanNavigate, Predicate<class_1309> predicate) {
        super(mob);
        this.type = type;
        this.reciprocalChance = reciprocalChance;
        this.predicate = predicate == null ? e -> true : predicate;
        method_6265(EnumSet.of(class_4134.field_18408));
    }

    @Override
    public boolean method_6264() {
        if (reciprocalChance > 0 && mob.method_6051().method_43048(reciprocalChance) != 0) return false;
        found = closest(mob, type, mob.method_26825(class_5134.field_23717), e -> predicate.test(e) && mob.method_18395(e));
        return found != null;
    }

    @Override public void method_6269() { mob.method_5980(found); }

    static <E extends class_1309> E closest(class_1309 from, Class<E> type, double range, Predicate<? super E> test) {
        E best = null;
        for (E e : from.method_37908().method_8390(type, from.method_5829().method_1014(range), e -> e != from && e.method_5805() && test.test(e)))
            if (best == null || from.method_5858(e) < from.method_5858(best)) best = e;
        return best;
    }
}
