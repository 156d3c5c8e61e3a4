// Stand-in for Minecraft 1.20.1 Particle (intermediary class_703): moves, ages and lands on solid blocks.
package net.minecraft;

public abstract class class_703 {
    protected final class_638 field_3851; // world
    protected double field_3858, field_3838, field_3856; // prevPosX/Y/Z
    protected double field_3874, field_3854, field_3871; // x, y, z
    protected double field_3852, field_3869, field_3850; // velocityX/Y/Z
    protected boolean field_3845; // onGround
    protected boolean field_3862 = true; // collidesWithWorld
    private boolean dead;
    protected int field_3866, field_3847; // age, maxAge
    protected float field_3844; // gravityStrength
    protected float field_3861 = 1, field_3842 = 1, field_3859 = 1, field_3841 = 1; // red, green, blue, alpha
    protected float field_28786 = 0.98f; // velocityMultiplier
    protected final class_5819 field_3840 = class_5819.method_43047(); // random

    protected class_703(class_638 world, double x, double y, double z) {
        field_3851 = world;
        field_3858 = field_3874 = x;
        field_3838 = field_3854 = y;
        field_3856 = field_3871 = z;
        field_3847 = (int) (4.0f / (field_3840.method_43057() * 0.9f + 0.1f));
    }

    public void method_3070() {
        field_3858 = field_3874; field_3838 = field_3854; field_3856 = field_3871;
        if (field_3866++ >= field_3847) { method_3085(); return; }
        field_3869 -= 0.04 * field_3844;
        method_3069(field_3852, field_3869, field_3850);
        field_3852 *= field_28786; field_3869 *= field_28786; field_3850 *= field_28786;
    }

    /** Moves; with collisions on, a downward move stops on top of a non-air block. */
    public void method_3069(double dx, double dy, double dz) {
        field_3874 += dx;
        field_3871 += dz;
        double ny = field_3854 + dy;
        field_3845 = false;
        if (field_3862 && dy < 0 && !field_3851.method_8320(class_2338.method_49637(field_3874, ny, field_3871)).method_26215()) {
            ny = Math.floor(ny) + 1.0;
            field_3845 = true;
        }
        field_3854 = ny;
    }

    public void method_3085() { dead = true; }
    public boolean method_3086() { return !dead; }
    protected int method_3068(float tint) { return class_765.field_32767; }

    public abstract void method_3074(class_4588 vertexConsumer, class_4184 camera, float tickDelta);
    public abstract class_3999 method_18122();
}
