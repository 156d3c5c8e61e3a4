/*
 * Suppresses this layer's render pass entirely for entities that VampireActions reports as
 * headless, while every other entity renders as before.
 */
package name.modid.client.mixin;

import name.modid.client.VampireActions;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_976;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A headless entity renders no headwear.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_976.class)
public abstract class HeadlessHeadLayerMixin {

    /**
     * The full descriptor pins the overload taking a class_1309 and six floats, so the injection
     * binds to exactly that method and its parameter list matches the handler's.
     */
    @Inject(method = "method_17159(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;ILnet/minecraft/class_1309;FFFFFF)V",
            at = @At("HEAD"), cancellable = true)
    private void tvd$noHeadwear(class_4587 poseStack, class_4597 buffer, int packedLight,
                                class_1309 entity, float limbSwing, float limbSwingAmount,
                                float partialTicks, float ageInTicks, float netHeadYaw, float headPitch,
                                CallbackInfo ci) {
        // Cancelling at HEAD returns before any drawing, whatever the other arguments hold.
        if (VampireActions.isHeadless(entity.method_5628())) ci.cancel();
    }
}
