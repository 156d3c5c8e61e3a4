// Stand-in for Minecraft 1.20.1 SpriteBillboardParticle (intermediary class_4003, with BillboardParticle's scale).
package net.minecraft;

public abstract class class_4003 extends class_703 {
    protected float field_17867; // scale
    protected class_1058 field_17886; // sprite

    protected class_4003(class_638 world, double x, double y, double z) {
        super(world, x, y, z);
        field_17867 = 0.1f * (field_3840.method_43057() * 0.5f + 0.5f) * 2.0f;
    }

    protected void method_18141(class_1058 sprite) { field_17886 = sprite; }
    protected float method_18133() { return field_17886.method_4594(); }
    protected float method_18134() { return field_17886.method_4577(); }
    protected float method_18135() { return field_17886.method_4593(); }
    protected float method_18136() { return field_17886.method_4575(); }

    /**
     * Emits no vertices here, whereas the game writes a camera-facing quad for the sprite.
     */
    @Override public void method_3074(class_4588 vertexConsumer, class_4184 camera, float tickDelta) {}
}
