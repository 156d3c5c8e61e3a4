// Stand-in for Minecraft 1.20.1 HandledScreen (intermediary class_465): a centred 176x166 container panel.
package net.minecraft;

public abstract class class_465 extends class_437 {
    protected int field_2792 = 176, field_2779 = 166; // backgroundWidth, backgroundHeight
    protected int field_2776, field_2800; // x (leftPos), y (topPos)

    protected class_465(class_2561 title) { super(title); }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_51439(field_22793, field_22785, field_2776 + 8, field_2800 + 6, 0x404040, false);
    }
}
