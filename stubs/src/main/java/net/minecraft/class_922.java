// Stand-in for Minecraft 1.20.1 LivingEntityRenderer (intermediary class_922): render poses the model and runs the features; nothing is drawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> implements class_3883<T, M> {
    protected M field_4737; // model
    protected final List<class_3887<T, M>> field_4738 = new ArrayList<>(); // features

    public class_922(class_5617.class_5618 ctx, M model, float shadowRadius) {
        super(ctx);
        field_4737 = model;
    }

    public final boolean method_4046(class_3887<T, M> feature) { return field_4738.add(feature); }

    @Override public M method_4038() { return field_4737; }

    @Override
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        method_4054(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    public void method_4054(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        float bodyYaw = entity.field_6283;
        float headYaw = entity.field_6241 - bodyYaw;
        float pitch = entity.method_36455();
        float age = entity.field_6012 + tickDelta;
        method_4058(entity, matrices, age, bodyYaw, tickDelta);
        matrices.method_22905(-1.0f, -1.0f, 1.0f);
        method_4042(entity, matrices, tickDelta);
        matrices.method_46416(0.0f, -1.501f, 0.0f);
        // Always zero in this stub, unlike Minecraft's limb animation, so limbs never swing.
        float limbSpeed = 0, limbPos = 0;
        field_4737.method_2819(entity, limbPos, limbSpeed, age, headYaw, pitch);
        class_1921 layer = class_1921.method_23580(method_3931(entity));
        int overlay = method_23622(entity, method_23185(entity, tickDelta));
        // Invisible entities still draw here, at 0.15 alpha.
        field_4737.method_2828(matrices, vertexConsumers.getBuffer(layer), light, overlay, 1.0f, 1.0f, 1.0f, entity.method_5767() ? 0.15f : 1.0f);
        // Runs for spectators too, while Minecraft skips features for them.
        for (class_3887<T, M> feature : field_4738) feature.method_4199(matrices, vertexConsumers, light, entity, limbPos, limbSpeed, tickDelta, age, headYaw, pitch);
        matrices.method_22909();
        method_4055(entity);
    }

    public static int method_23622(class_1309 entity, float whiteOverlayProgress) {
        return class_4608.method_23625(class_4608.method_23210(whiteOverlayProgress), class_4608.method_23212(entity.field_6235 > 0 || entity.field_6213 > 0));
    }

    protected float method_23185(T entity, float tickDelta) { return 0.0f; }

    protected boolean method_4055(T entity) { return !entity.method_5767(); }

    protected void method_4042(T entity, class_4587 matrices, float amount) {}

    protected void method_4058(T entity, class_4587 matrices, float animationProgress, float bodyYaw, float tickDelta) {
        // Turns by body yaw only; Minecraft also tilts dying entities.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0f - bodyYaw));
    }
}
