/*
 * Routes every result of the level's method_23777 through SunGlare.skyColour, so callers receive
 * whatever that method returns for the original colour.
 */
package name.modid.client.mixin;

import name.modid.client.SunGlare;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Passes the level's sky colour through {@link SunGlare#skyColour}.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_638.class)
public abstract class ClientLevelMixin {

    @Inject(method = "method_23777", at = @At("RETURN"), cancellable = true)
    private void tvd$burningSky(class_243 cameraPos, float partialTick, CallbackInfoReturnable<class_243> cir) {
        // Runs at RETURN so skyColour sees the finished base colour, and setReturnValue only works
        // because the injection is marked cancellable.
        cir.setReturnValue(SunGlare.skyColour(cir.getReturnValue()));
    }
}
