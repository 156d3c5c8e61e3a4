/*
 * Each sprite blit in method_1760 goes to BloodHud.tryDraw first, and BloodHud.drawExtraBlood
 * draws at that method's end. Hearts are tinted by setting the shared shader colour at the head of
 * method_37298 and resetting it at its return. The held-item name is shifted by a matrix push at
 * the head of method_1749 that the return hook pops. tvd$lifted records between those two hooks
 * whether the push happened.
 */
package name.modid.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.systems.RenderSystem;
import name.modid.client.BloodHud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A vampire's hunger bar drawn as blood: drop sprites, extra rows of drops, and darker hearts. */
@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class InGameHudMixin {
    /** Whether the held-item name was lifted above the extra rows this frame. */
    @Unique
    private boolean tvd$lifted;

    @WrapOperation(method = "method_1760", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_332;method_25302(Lnet/minecraft/class_2960;IIIIII)V"))
    private void tvd$bloodDrops(class_332 graphics, class_2960 texture, int x, int y, int u, int v, int w, int h,
                                Operation<Void> original) {
        // The vanilla blit runs with unchanged arguments whenever tryDraw returns false. It is
        // skipped only when tryDraw has drawn the sprite itself.
        if (!BloodHud.tryDraw(graphics, x, y, u, v, w, h)) original.call(graphics, texture, x, y, u, v, w, h);
    }

    @Inject(method = "method_1760", at = @At("TAIL"))
    private void tvd$extraBlood(class_332 graphics, CallbackInfo ci) {
        // The cast through Object lets the mixin call the target class's method_1738 on this
        // instance, and its result goes to drawExtraBlood.
        BloodHud.drawExtraBlood(graphics, ((class_329) (Object) this).method_1738());
    }

    @Inject(method = "method_37298", at = @At("HEAD"))
    private void tvd$darkHearts(class_332 graphics, class_1657 player, int x, int y, int lines, int regenerating,
                                float maxHealth, int lastHealth, int health, int absorption, boolean blinking, CallbackInfo ci) {
        // The shader colour is global RenderSystem state, so every heart drawn until the RETURN
        // hook is tinted. darkenHearts is read again there, and it must give the same answer
        // within a frame so that the colour is reset.
        if (BloodHud.darkenHearts()) RenderSystem.setShaderColor(0.55f, 0.45f, 0.45f, 1f);
    }

    @Inject(method = "method_37298", at = @At("RETURN"))
    private void tvd$heartsDone(class_332 graphics, class_1657 player, int x, int y, int lines, int regenerating,
                                float maxHealth, int lastHealth, int health, int absorption, boolean blinking, CallbackInfo ci) {
        if (BloodHud.darkenHearts()) RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    /** The held-item name moves up above the extra rows of drops. */
    @Inject(method = "method_1749", at = @At("HEAD"))
    private void tvd$liftItemName(class_332 graphics, CallbackInfo ci) {
        int rows = BloodHud.extraRows();
        // Set every frame, so a frame with no extra rows clears a lift left from an earlier frame.
        tvd$lifted = rows > 0;
        if (!tvd$lifted) return;
        graphics.method_51448().method_22903();
        // Each extra row moves the name up 10 units. With 2 rows the y translation is −20.
        graphics.method_51448().method_46416(0f, -10f * rows, 0f);
    }

    @Inject(method = "method_1749", at = @At("RETURN"))
    private void tvd$lowerItemName(class_332 graphics, CallbackInfo ci) {
        // Pops only when the head hook pushed, which keeps the matrix stack balanced.
        if (tvd$lifted) graphics.method_51448().method_22909();
        tvd$lifted = false;
    }
}
