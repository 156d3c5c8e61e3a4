// Stand-in for Minecraft 1.20.1 SliderWidget (intermediary class_357).
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753; // value

    public class_357(int x, int y, int width, int height, class_2561 text, double value) {
        super(x, y, width, height, text);
        field_22753 = value;
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        // Both hooks run even when the value did not change, whereas the game applies only a
        // change.
        field_22753 = Math.max(0, Math.min(1, (mouseX - (method_46426() + 4)) / (field_22758 - 8)));
        method_25344();
        method_25346();
    }

    protected abstract void method_25346();
    protected abstract void method_25344();
}
