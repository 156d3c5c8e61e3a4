package name.modid.mixin;

import name.modid.vampire.VampireFood;
import name.modid.vampire.VampireConditions;
import name.modid.vampire.Vampirism;

import net.minecraft.class_1657;
import net.minecraft.class_2680;
import net.minecraft.class_5134;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The vampire player's air speed, movement exhaustion, mining speed and what counts as food.
 */
@Mixin(class_1657.class)
public abstract class PlayerMovementMixin {

    /**
     * Super jump scales air control; otherwise, in state 1, air speed is scaled by the
     * share of base movement speed the player still has.
     */
    @Inject(method = "method_49484", at = @At("RETURN"), cancellable = true)
    private void tvd$desiccatedAirSpeed(CallbackInfoReturnable<Float> cir) {
        class_1657 self = (class_1657) (Object) this;
        if (self.method_31549().field_7479) return; // flying players are left alone
        float control = Vampirism.superJumpAirControl(self);
        // A super jump's air control replaces the state-1 scaling, and the return stops both from
        // applying.
        if (control != 1) { cir.setReturnValue(cir.getReturnValueF() * control); return; }

        if (!Vampirism.hasState(self, VampireConditions.DESICCATED)) return;
        double base = self.method_26826(class_5134.field_23719);
        // This guards the division below against a zero or negative base.
        if (base <= 0) return; // nothing to measure against

        double have = self.method_26825(class_5134.field_23719);
        // The share is capped at 1, so speed boosts never raise air speed. For example, base 0.1
        // and current 0.05 give a share of 0.5, which halves the value.
        double share = Math.min(1, have / base);
        cir.setReturnValue((float)(cir.getReturnValueF() * share));
    }

    /**
     * Running and jumping exhaustion passes through the vampire exhaustion rules.
     */
    @ModifyArg(method = "method_7282", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_1657;method_7322(F)V"))
    private float tvd$runningDrain(float exhaustion) {
        // Running and jumping drain both go through the same exhaustion rule.
        return Vampirism.movementExhaustion((class_1657) (Object) this, exhaustion);
    }

    @ModifyArg(method = "method_6043", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_1657;method_7322(F)V"))
    private float tvd$jumpingDrain(float exhaustion) {
        return Vampirism.movementExhaustion((class_1657) (Object) this, exhaustion);
    }

    /** Scales block breaking speed by the vampire mining multiplier. */
    @Inject(method = "method_7351", at = @At("RETURN"), cancellable = true)
    private void tvd$vampireMining(class_2680 state, CallbackInfoReturnable<Float> cir) {
        float multiplier = Vampirism.miningMultiplier((class_1657) (Object) this, state);
        // A multiplier of 1 keeps the breaking speed as computed.
        if (multiplier != 1) cir.setReturnValue(cir.getReturnValueF() * multiplier);
    }

    /**
     * A vampire can eat only when VampireFood counts it as a trickster.
     */
    @Inject(method = "method_7332", at = @At("HEAD"), cancellable = true)
    private void tvd$vampireAppetite(boolean canAlwaysEat, CallbackInfoReturnable<Boolean> cir) {
        class_1657 self = (class_1657) (Object) this;
        // For vampires this result replaces the canAlwaysEat check entirely. Non-vampires are left
        // untouched.
        if (Vampirism.isVampire(self)) cir.setReturnValue(VampireFood.isTrickster(self));
    }
}
