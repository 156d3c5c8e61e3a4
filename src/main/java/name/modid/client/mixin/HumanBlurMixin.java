package name.modid.client.mixin;

import name.modid.client.VampireSpeedEffects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A rushing vampire fades to a blur for a human viewer. */
@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
public abstract class HumanBlurMixin {
    @Unique
    private float tvd$blur;

    @Inject(method = "method_4054(Lnet/minecraft/class_1309;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V", at = @At("HEAD"))
    private void tvd$readBlur(class_1309 entity, float yaw, float tickDelta, class_4587 matrices, class_4597 buffers, int light,
                              CallbackInfo ci) {
        tvd$blur = entity instanceof class_1657 player ? VampireSpeedEffects.humanBlur(player) : 0f;
    }

    @ModifyArg(method = "method_4054(Lnet/minecraft/class_1309;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_583;method_2828(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;IIFFFF)V"),
            index = 7)
    private float tvd$fade(float alpha) {
        return alpha * (1f - 0.8f * tvd$blur);
    }
}
