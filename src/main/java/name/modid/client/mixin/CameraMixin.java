/*
 * Adjusts the camera after the base code sets it up. The submersion-type result is swapped when
 * the local player is a vampire, and after setup up to three rotation offsets are added on top.
 * Each offset reads the current rotation back through method_19330 and method_19329 and writes it
 * with method_19325, so later offsets build on earlier ones. Shake applies in every view, while
 * wipe and dodge are skipped when the setup call is detached.
 */
package name.modid.client.mixin;

import name.modid.client.CameraShake;
import name.modid.client.FirstPersonWipe;
import name.modid.client.VampireActions;
import name.modid.vampire.Vampirism;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_5636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Camera hooks:
 *
 * <ul>
 *   <li>A vampire's camera ignores powder snow submersion.</li>
 *   <li>Combat shake is applied always; the wipe and dodge offsets only in first person
 *       (not detached).</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
@Mixin(class_4184.class)
public abstract class CameraMixin {

    @Shadow
    protected abstract void method_19325(float yRot, float xRot);

    @Shadow
    public abstract float method_19330();

    @Shadow
    public abstract float method_19329();

    @Inject(method = "method_19334", at = @At("RETURN"), cancellable = true)
    private void tvd$clearPowderSnow(CallbackInfoReturnable<class_5636> cir) {
        // The null check on the local player comes first, so Vampirism.isVampire is never reached
        // when no player exists. The test looks at the local player, not the entity the camera
        // follows.
        if (cir.getReturnValue() == class_5636.field_27887 && class_310.method_1551().field_1724 != null
                && Vampirism.isVampire(class_310.method_1551().field_1724)) {
            cir.setReturnValue(class_5636.field_27888);
        }
    }

    /** Adds the shake, wipe and dodge rotation offsets after the camera has set itself up. */
    @Inject(method = "method_19321", at = @At("TAIL"))
    private void tvd$shake(class_1922 level, class_1297 entity, boolean detached, boolean thirdPersonReverse,
            float partialTick, CallbackInfo ci) {
        // A null array means no offset this frame. Otherwise element 0 adds to the first rotation
        // argument and element 1 to the second.
        float[] shake = CameraShake.offsets();
        if (shake != null) method_19325(method_19330() + shake[0], method_19329() + shake[1]);
        float[] wipe = detached ? null : FirstPersonWipe.cameraOffsets();
        if (wipe != null) method_19325(method_19330() + wipe[0], method_19329() + wipe[1]);
        float[] dodge = detached ? null : VampireActions.dodgeCamera();
        if (dodge != null) method_19325(method_19330() + dodge[0], method_19329() + dodge[1]);
    }
}
