/*
 * Wraps the damage call inside the player's attack so that VampireCombat.punch runs right after
 * the target accepts the hit.
 */
package name.modid.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import name.modid.vampire.VampireCombat;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** A vampire's melee hit knocks the target back harder, once the hit has landed. */
@Mixin(class_1657.class)
public abstract class PlayerAttackMixin {

    @WrapOperation(method = "method_7324", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_1297;method_5643(Lnet/minecraft/class_1282;F)Z"))
    private boolean tvd$punch(class_1297 target, class_1282 source, float amount, Operation<Boolean> original) {
        // The vanilla damage call runs first with unchanged arguments.
        boolean hit = original.call(target, source, amount);
        // punch runs only when the call returned true, so a rejected hit gives no extra push. The
        // result is returned as is, so vanilla's follow-up steps see the same outcome.
        if (hit) VampireCombat.punch((class_1657) (Object) this, target);
        return hit;
    }
}
