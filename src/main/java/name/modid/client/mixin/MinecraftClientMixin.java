package name.modid.client.mixin;

import name.modid.client.TvdVampiresClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The attack and use keys: no attacking in the blocking states, and while a caught arrow is held
 * they throw or drop it instead of their vanilla action.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public abstract class MinecraftClientMixin {
    @Inject(method = "method_1536", at = @At("HEAD"), cancellable = true)
    private void tvd$attack(CallbackInfoReturnable<Boolean> cir) {
        if (TvdVampiresClient.cannotAttack() || TvdVampiresClient.onAttackKey()) cir.setReturnValue(false);
    }

    @Inject(method = "method_1583", at = @At("HEAD"), cancellable = true)
    private void tvd$use(CallbackInfo ci) {
        if (TvdVampiresClient.onUseKey()) ci.cancel();
    }

    /** Holding the attack key mines nothing while an arrow is held or attacking is blocked. */
    @ModifyArg(method = "method_1508", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_310;method_1590(Z)V"))
    private boolean tvd$breaking(boolean breaking) {
        return breaking && !TvdVampiresClient.holdingArrow() && !TvdVampiresClient.cannotAttack();
    }
}
