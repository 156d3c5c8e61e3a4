/*
 * Two mouse hooks that defer to TvdVampiresClient. A wheel event is cancelled before vanilla
 * handles it whenever onScroll reports it consumed the event. The yaw and pitch change call inside
 * method_1606 is skipped while gazeLocked is true.
 */
package name.modid.client.mixin;

import com.llamalad7.mixinextras.injector.WrapWithCondition;
import name.modid.client.TvdVampiresClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_312;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The speed key with the mouse wheel steps the speed stage; a gaze lock keeps the mouse from turning the view. */
@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public abstract class MouseMixin {
    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
    private void tvd$speedScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        // Only the vertical wheel delta is passed on, so horizontal scrolling plays no part in the
        // decision.
        if (TvdVampiresClient.onScroll(vertical)) ci.cancel();
    }

    @WrapWithCondition(method = "method_1606", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_5872(DD)V"))
    private boolean tvd$gazeLock(class_746 player, double yaw, double pitch) {
        // Returning false skips the wrapped turn call with its deltas.
        return !TvdVampiresClient.gazeLocked();
    }
}
