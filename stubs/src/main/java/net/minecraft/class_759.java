// Stand-in for Minecraft 1.20.1 HeldItemRenderer (intermediary class_759): first-person hands and held items; nothing is drawn.
package net.minecraft;

/**
 * Each hand's item, or the bare main-hand arm, is drawn with no hand transform, an uninterpolated
 * pitch, and swing and equip fixed at 0; Minecraft animates and offsets each hand.
 */
public class class_759 {
    /** The player renderer that draws a bare first-person arm (set by the host). */
    public class_1007 armRenderer;

    /** One frame of first-person hands: main hand, then off hand. */
    public void method_22976(float tickDelta, class_4587 matrices, class_4597 vertexConsumers, class_746 player, int light) {
        method_3228(player, tickDelta, player.method_36455(), class_1268.field_5808, 0f, player.method_6047(), 0f, matrices, vertexConsumers, light);
        method_3228(player, tickDelta, player.method_36455(), class_1268.field_5810, 0f, player.method_6079(), 0f, matrices, vertexConsumers, light);
    }

    private void method_3228(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress, class_1799 item,
                             float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light) {
        boolean main = hand == class_1268.field_5808;
        class_1306 arm = main ? player.method_6068() : player.method_6068().method_5928();
        matrices.method_22903();
        if (!item.method_7960()) {
            method_3233(player, item, arm == class_1306.field_6183 ? class_811.field_4322 : class_811.field_4321, arm == class_1306.field_6182,
                    matrices, vertexConsumers, light);
        } else if (main && armRenderer != null) {
            if (arm == class_1306.field_6183) armRenderer.method_4220(matrices, vertexConsumers, light, player);
            else armRenderer.method_4221(matrices, vertexConsumers, light, player);
        }
        matrices.method_22909();
    }

    public void method_3233(class_1309 entity, class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices,
                            class_4597 vertexConsumers, int light) {
        class_310.method_1551().method_1480().method_23177(entity, stack, mode, leftHanded, matrices, vertexConsumers, entity.method_37908(),
                light, class_4608.field_21444, entity.method_5628() + mode.ordinal());
    }
}
