// Stand-in for Minecraft 1.20.1 HeadFeatureRenderer (intermediary class_976).
package net.minecraft;

public class class_976<T extends class_1309, M extends class_583<T>> extends class_3887<T, M> {
    public class_976(class_3883<T, M> context) { super(context); }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, T entity, float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
        method_17159(matrices, vertexConsumers, light, entity, limbAngle, limbDistance, tickDelta, animationProgress, headYaw, headPitch);
    }

    public void method_17159(class_4587 matrices, class_4597 vertexConsumers, int light, T entity, float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
        class_1799 head = entity.method_6118(class_1304.field_6169);
        if (head.method_7960()) return;
        matrices.method_22903();
        // Not moved onto the head, and helmets draw here too, unlike Minecraft.
        class_310.method_1551().method_1480().method_23177(entity, head, class_811.field_4316, false, matrices, vertexConsumers, entity.method_37908(), light, class_4608.field_21444, entity.method_5628());
        matrices.method_22909();
    }
}
