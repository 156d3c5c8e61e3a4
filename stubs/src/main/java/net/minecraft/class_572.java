// Stand-in for Minecraft 1.20.1 BipedEntityModel (intermediary class_572).
package net.minecraft;

public class class_572<T extends class_1309> extends class_583<T> {
    public final class_630 field_3398, field_3394, field_3391, field_3401, field_27433; // head, hat, body, rightArm, leftArm

    public class_572(class_630 root) {
        field_3398 = root.method_32086("head");
        field_3394 = root.method_32086("hat");
        field_3391 = root.method_32086("body");
        field_3401 = root.method_32086("right_arm");
        field_27433 = root.method_32086("left_arm");
        field_3401.field_3657 = -5; field_3401.field_3656 = 2;
        field_27433.field_3657 = 5; field_27433.field_3656 = 2;
    }

    @Override
    public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        method_17087(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
    }

    /**
     * Only aims the head and zeroes the arm rotations; Minecraft's biped model also swings arms
     * and legs by limbAngle.
     */
    public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        field_3398.field_3675 = headYaw * 0.017453292f;
        field_3398.field_3654 = headPitch * 0.017453292f;
        field_3398.field_3674 = 0;
        field_3401.field_3654 = field_27433.field_3654 = field_3401.field_3675 = field_27433.field_3675 = field_3401.field_3674 = field_27433.field_3674 = 0;
        field_3394.method_17138(field_3398);
    }

    @Override
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, float red, float green, float blue, float alpha) {
        // Legs are not drawn here, unlike Minecraft's biped model.
        for (class_630 p : new class_630[] {field_3398, field_3391, field_3401, field_27433, field_3394}) p.method_22699(matrices, vertices, light, overlay, red, green, blue, alpha);
    }
}
