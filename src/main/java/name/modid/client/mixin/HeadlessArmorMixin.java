/*
 * Stops the armor-piece render call for the field_6169 slot on any entity that VampireActions
 * reports as headless, and leaves every other slot untouched.
 */
package name.modid.client.mixin;

import name.modid.client.VampireActions;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A headless entity renders no helmet.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_970.class)
public abstract class HeadlessArmorMixin {

    @Inject(method = "method_4169", at = @At("HEAD"), cancellable = true)
    private void tvd$noHelmet(class_4587 poseStack, class_4597 buffer, class_1309 entity,
                              class_1304 slot, int packedLight, class_572<?> model, CallbackInfo ci) {
        // Cancelling at HEAD skips the whole call before anything is drawn. The slot test runs
        // first, so isHeadless is only queried for that one slot.
        if (slot == class_1304.field_6169
                && VampireActions.isHeadless(entity.method_5628())) ci.cancel();
    }
}
