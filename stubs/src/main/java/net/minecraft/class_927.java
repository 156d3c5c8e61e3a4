// Stand-in for Minecraft 1.20.1 MobEntityRenderer (intermediary class_927).
package net.minecraft;

public abstract class class_927<T extends class_1308, M extends class_583<T>> extends class_922<T, M> {
    public class_927(class_5617.class_5618 ctx, M model, float shadowRadius) { super(ctx, model, shadowRadius); }

    @Override
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        method_4072(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    public void method_4072(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        // Draws no leash, unlike Minecraft's mob renderer.
        super.method_4054(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }
}
