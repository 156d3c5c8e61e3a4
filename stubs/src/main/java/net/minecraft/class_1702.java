// Stand-in for Minecraft 1.20.1 HungerManager (intermediary class_1702): food, saturation and exhaustion.
package net.minecraft;

public class class_1702 {
    private int foodLevel = 20;
    private float saturationLevel = 5f, exhaustion;

    public int method_7586() { return foodLevel; }
    public void method_7580(int foodLevel) { this.foodLevel = foodLevel; }
    public float method_7589() { return saturationLevel; }
    public void method_7581(float saturation) { saturationLevel = saturation; }
    public boolean method_7587() { return foodLevel < 20; }

    public void method_7585(int food, float saturationModifier) {
        foodLevel = Math.min(food + foodLevel, 20);
        saturationLevel = Math.min(saturationLevel + food * saturationModifier * 2f, foodLevel);
    }

    public void method_7583(float exhaustion) { this.exhaustion = Math.min(this.exhaustion + exhaustion, 40f); }

    public void method_7584(class_2487 nbt) {
        if (!nbt.method_10545("foodLevel")) return;
        foodLevel = nbt.method_10550("foodLevel");
        saturationLevel = nbt.method_10583("foodSaturationLevel");
        exhaustion = nbt.method_10583("foodExhaustionLevel");
    }

    public void method_7582(class_2487 nbt) {
        nbt.method_10569("foodLevel", foodLevel);
        nbt.method_10548("foodSaturationLevel", saturationLevel);
        nbt.method_10548("foodExhaustionLevel", exhaustion);
    }

    /** Turns every 4 points of exhaustion into a point of saturation, or of food when saturation is gone. */
    public void method_7588(class_1657 player) {
        // Only drains in this stub; HungerManager.update also heals the player at high food and
        // hurts it at zero food.
        if (exhaustion > 4f) {
            exhaustion -= 4f;
            if (saturationLevel > 0f) saturationLevel = Math.max(saturationLevel - 1f, 0f);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
    }
}
