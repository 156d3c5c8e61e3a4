/*
 * After the first-person arm is drawn, VampireStateLayer draws blood stains on it. It gets the
 * same matrices, buffers and light, so the stains line up with the arm.
 */
package name.modid.client.mixin;

import name.modid.client.VampireStateLayer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1007;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_630;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Blood stains on the first-person arm. */
@Environment(EnvType.CLIENT)
@Mixin(class_1007.class)
public abstract class PlayerRendererMixin {
    /**
     * TAIL places the call after the target method's own drawing, so the blood is layered over the
     * arm.
     */
    @Inject(method = "method_23205", at = @At("TAIL"))
    private void tvd$armBlood(class_4587 matrices, class_4597 buffers, int light, class_742 player, class_630 arm, class_630 sleeve,
                              CallbackInfo ci) {
        // The renderer's model, read via method_4038 on this instance, is passed along with the
        // arm part.
        VampireStateLayer.renderFirstPersonBlood(matrices, buffers, light, player, arm, ((class_1007) (Object) this).method_4038());
    }
}
