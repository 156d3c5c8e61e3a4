// Stand-in for Minecraft 1.20.1 FuzzyTargeting (intermediary class_5534): picks a spot away from a position.
package net.minecraft;

public class class_5534 {
    public static class_243 method_31534(class_1314 mob, int horizontalRange, int verticalRange, class_243 awayFrom) {
        return class_5532.method_31511(mob, horizontalRange, verticalRange, awayFrom);
    }
}
