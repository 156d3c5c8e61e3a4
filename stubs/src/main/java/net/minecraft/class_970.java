// Stand-in for Minecraft 1.20.1 ArmorFeatureRenderer (intermediary class_970).
package net.minecraft;

public class class_970<T extends class_1309, M extends class_572<T>, A extends class_572<T>> extends class_3887<T, M> {
    private final A innerModel, outerModel;

    public class_970(class_3883<T, M> context, A innerModel, A outerModel, class_1092 modelManager) {
        super(context);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, T entity, float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
        method_4169(matrices, vertexConsumers, entity, class_1304.field_6174, light, outerModel);
        method_4169(matrices, vertexConsumers, entity, class_1304.field_6172, light, innerModel);
        method_4169(matrices, vertexConsumers, entity, class_1304.field_6166, light, outerModel);
        method_4169(matrices, vertexConsumers, entity, class_1304.field_6169, light, outerModel);
    }

    private void method_4169(class_4587 matrices, class_4597 vertexConsumers, T entity, class_1304 slot, int light, A model) {
        // Any non-empty slot draws here; Minecraft needs armor made for that slot.
        if (entity.method_6118(slot).method_7960()) return;
        // The texture is named by the slot, not the armor material, and there is no dye or glint.
        model.method_2828(matrices, vertexConsumers.getBuffer(class_1921.method_23576(new class_2960("textures/models/armor/" + slot.name().toLowerCase() + ".png"))), light, class_4608.field_21444, 1, 1, 1, 1);
    }
}
