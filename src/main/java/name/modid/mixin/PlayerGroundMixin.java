/*
 * Records whether the player was on the ground before the movement step. Once the step has moved
 * the player, it hands that value to Vampirism.stickToGround.
 */
package name.modid.mixin;

import name.modid.vampire.Vampirism;

import net.minecraft.class_1657;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A sprinting vampire that walks off a step is pulled down onto it instead of falling. */
@Mixin(class_1657.class)
public abstract class PlayerGroundMixin {

    /**
     * Written at the head and read at the tail of the same call, so it carries state only within
     * one movement step.
     */
    @Unique private boolean tvd$wasOnGround;

    @Inject(method = "method_6091", at = @At("HEAD"))
    private void tvd$beforeTravel(class_243 input, CallbackInfo ci) {
        tvd$wasOnGround = ((class_1657) (Object) this).method_24828();
    }

    @Inject(method = "method_6091", at = @At("TAIL"))
    private void tvd$stickToGround(class_243 input, CallbackInfo ci) {
        // stickToGround gets the ground state from before the move, which is no longer readable on
        // the player after it.
        Vampirism.stickToGround((class_1657) (Object) this, tvd$wasOnGround);
    }
}
