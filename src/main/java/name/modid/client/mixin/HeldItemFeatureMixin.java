/*
 * Changes what a held-item feature renderer draws for a living entity and where it draws it. The
 * wrapped stack lookup returns a non-empty trophy from VampireActions first, then a stake when
 * ActionPoses says the entity counters with one, and otherwise the real stack. Just before the
 * item draw call, a six-float pose from ActionPoses, if there is one, moves and turns the matrix
 * stack for that arm.
 */
package name.modid.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import name.modid.client.ActionPoses;
import name.modid.client.VampireActions;
import name.modid.item.ModItems;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_989;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Third-person held items during actions: the torn-out trophy or the countering stake in the main
 * hand, and the action's item and off-hand offsets.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_989.class)
public abstract class HeldItemFeatureMixin {
    /**
     * Created on first need and then shared by every entity and frame.
     */
    @Unique
    private static class_1799 tvd$stake;

    @WrapOperation(method = "method_4199(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;ILnet/minecraft/class_1309;FFFFFF)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1309;method_6047()Lnet/minecraft/class_1799;"))
    private class_1799 tvd$heldUp(class_1309 entity, Operation<class_1799> original) {
        class_1799 trophy = VampireActions.trophy(entity);
        // An empty trophy falls through, so a held trophy takes priority over the stake.
        if (!trophy.method_7960()) return trophy;
        if (ActionPoses.countersWithStake(entity.method_5628())) {
            if (tvd$stake == null) tvd$stake = new class_1799(ModItems.INSTANCE.getSTAKE());
            return tvd$stake;
        }
        // With neither override, the wrapped call runs unchanged.
        return original.call(entity);
    }

    @Inject(method = "method_4192", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_759;method_3233(Lnet/minecraft/class_1309;Lnet/minecraft/class_1799;Lnet/minecraft/class_811;ZLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V"))
    private void tvd$offset(class_1309 entity, class_1799 stack, class_811 mode, class_1306 arm, class_4587 matrices,
                            class_4597 buffers, int light, CallbackInfo ci) {
        if (!(entity instanceof class_1657 player)) return;
        // The arm equal to player.method_6068() reads itemOffset by entity id, and the other arm
        // reads offhandOffset.
        float[] o = arm == player.method_6068() ? ActionPoses.itemOffset(player.method_5628()) : ActionPoses.offhandOffset(player);
        // Without a pose, the matrices stay as they were.
        if (o == null) return;
        // The values hold a translation at 0 to 2 and rotations in degrees at 3 to 5. Each call
        // multiplies onto the current matrix, so reordering these steps changes the final pose.
        matrices.method_46416(o[0], o[1], o[2]);
        matrices.method_22907(class_7833.field_40714.rotationDegrees(o[3]));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(o[4]));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(o[5]));
    }
}
