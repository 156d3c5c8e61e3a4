// Stand-in for Minecraft 1.20.1 Item (intermediary class_1792) and Item.Settings (class_1793).
package net.minecraft;

import java.util.List;

public class class_1792 implements class_1935 {
    final class_1793 settings;

    public class_1792(class_1793 settings) { this.settings = settings; }

    @Override public class_1792 method_8389() { return this; }

    /**
     * A damaged item stacks to 1 here whatever count was set; Minecraft instead refuses a stack
     * size on a damageable item when it is built.
     */
    public int method_7882() { return settings.maxDamage > 0 ? 1 : settings.maxCount; }

    public int method_7841() { return settings.maxDamage; }

    /** A food item starts eating when the player can eat (class_1657.method_7332); others pass. */
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (!method_19263()) return class_1271.method_22430(stack);
        // The flag is always false here, so even always-edible food needs a hungry player;
        // Minecraft passes the food's own flag.
        if (!user.method_7332(false)) return class_1271.method_22431(stack);
        user.method_6019(hand);
        return class_1271.method_22428(stack);
    }

    /** Eating ends: the player's hunger gets the food, one item is used up. */
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        if (!method_19263()) return stack;
        if (user instanceof class_1657 p) p.method_7344().method_7585(settings.food, settings.saturation);
        // A creative player loses the item here too; in Minecraft a creative player's stack stays
        // whole.
        stack.method_7934(1);
        return stack;
    }

    /**
     * Every food takes 32 ticks here; Minecraft gives snack food 16.
     */
    public int method_7881(class_1799 stack) { return method_19263() ? 32 : 0; }

    public class_1839 method_7853(class_1799 stack) { return method_19263() ? class_1839.field_8950 : class_1839.field_8952; }

    public void method_7851(class_1799 stack, class_1937 world, List<class_2561> tooltip, class_1836 context) {}

    public void method_7843(class_1799 stack, class_1937 world, class_1657 player) {}

    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {}

    public boolean method_19263() { return settings.food > 0; }

    public boolean method_7886(class_1799 stack) { return stack.method_7969() != null && !stack.method_7969().method_10554("Enchantments", 10).isEmpty(); }

    @Override public String toString() { return String.valueOf(class_7923.field_41178.method_10221(this)); }

    public static class class_1793 {
        int maxCount = 64;
        int maxDamage;
        int food;
        float saturation;

        public class_1793 method_7889(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public class_1793 method_7895(int maxDamage) {
            this.maxDamage = maxDamage;
            return this;
        }

        public class_1793 method_7898(int maxDamage) { return this.maxDamage == 0 ? method_7895(maxDamage) : this; }

        public class_1793 method_7894(class_1814 rarity) { return this; }

        /** The food component (hunger and saturation modifier), plainly. */
        public class_1793 food(int hunger, float saturationModifier) {
            food = hunger;
            saturation = saturationModifier;
            return this;
        }
    }
}
