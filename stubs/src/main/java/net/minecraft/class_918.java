// Stand-in for Minecraft 1.20.1 ItemRenderer (intermediary class_918): runs a Fabric builtin item renderer when one is registered.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;

public class class_918 {
    public void method_23177(class_1309 entity, class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices,
                             class_4597 vertexConsumers, class_1937 world, int light, int overlay, int seed) {
        if (stack.method_7960()) return;
        BuiltinItemRendererRegistry.DynamicItemRenderer r = BuiltinItemRendererRegistry.INSTANCE.get(stack.method_7909());
        if (r != null) r.render(stack, mode, matrices, vertexConsumers, light, overlay);
    }
}
