/*
 * Lowers the alpha argument of the render call inside method_4054 when the entity is a player, by
 * an amount that VampireSpeedEffects.humanBlur gives for that player. Any other living entity
 * keeps its alpha.
 */
package name.modid.client.mixin;

import com.llamalad7.mixinextras.sugar.Local;
import name.modid.client.VampireSpeedEffects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** A rushing vampire fades to a blur for a human viewer. */
@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
public abstract class HumanBlurMixin {
    @ModifyArg(method = "method_4054(Lnet/minecraft/class_1309;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_583;method_2828(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;IIFFFF)V"),
            index = 7)
    private float tvd$fade(float alpha, @Local(argsOnly = true) class_1309 entity) {
        // Index 7 is the eighth argument, the alpha. For example, a blur of 1 gives alpha × 0.2
        // and a blur of 0.5 gives alpha × 0.6.
        return entity instanceof class_1657 player ? alpha * (1f - 0.8f * VampireSpeedEffects.humanBlur(player)) : alpha;
    }
}
