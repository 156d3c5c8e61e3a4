// Stand-in for Minecraft 1.20.1 PlayerEntityRenderer (intermediary class_1007): armor, head item and worn trinkets as features.
package net.minecraft;

import dev.emi.trinkets.api.TrinketsApi;
import dev.emi.trinkets.api.client.TrinketRendererRegistry;

public class class_1007 extends class_922<class_742, class_591<class_742>> {
    public class_1007(class_5617.class_5618 ctx, boolean slim) {
        super(ctx, new class_591<>(ctx.method_32167(slim ? class_5602.field_27581 : class_5602.field_27577), slim), 0.5f);
        // Only these first three layers and a trinket layer are added; Minecraft's player renderer
        // also adds cape, elytra, stuck-arrow and shoulder-parrot layers.
        method_4046(new class_970<>(this, new class_572<>(ctx.method_32167(class_5602.field_27579)), new class_572<>(ctx.method_32167(class_5602.field_27580)), ctx.method_48481()));
        method_4046(new class_976<>(this));
        method_4046(new class_989<>(this, class_310.method_1551().field_1773.field_4012));
        method_4046(new class_3887<>(this) {
            @Override
            public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player, float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
                TrinketsApi.getTrinketComponent(player).ifPresent(c -> TrinketRendererRegistry.each((item, r) -> {
                    for (var worn : c.getEquipped(item)) r.render(worn.method_15441(), worn.method_15442(), method_17165(), matrices, vertexConsumers, light, player, limbAngle, limbDistance, tickDelta, animationProgress, headYaw, headPitch);
                }));
            }
        });
    }

    @Override public class_2960 method_3931(class_742 player) { return player.method_3117(); }

    /** The bare first-person right arm. */
    public void method_4220(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player) {
        method_23205(matrices, vertexConsumers, light, player, method_4038().field_3401, method_4038().field_3479);
    }

    public void method_4221(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player) {
        method_23205(matrices, vertexConsumers, light, player, method_4038().field_27433, method_4038().field_3484);
    }

    /**
     * Draws the parts without first posing the model and zeroing the arm's pitch, as Minecraft's
     * arm rendering does.
     */
    private void method_23205(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player, class_630 arm, class_630 sleeve) {
        arm.method_22698(matrices, vertexConsumers.getBuffer(class_1921.method_23578(player.method_3117())), light, class_4608.field_21444);
        sleeve.method_22698(matrices, vertexConsumers.getBuffer(class_1921.method_23580(player.method_3117())), light, class_4608.field_21444);
    }
}
