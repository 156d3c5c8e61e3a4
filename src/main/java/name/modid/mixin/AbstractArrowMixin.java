package name.modid.mixin;

import name.modid.vampire.ArrowCatching;

import net.minecraft.class_1297;
import net.minecraft.class_1665;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Dodge and catch, at the point where the arrow would hit an entity, so a dodged or
 * caught arrow never deals its hit.
 */
@Mixin(class_1665.class)
public abstract class AbstractArrowMixin {

    /** Id of the entity that dodged this arrow, or -1 if none has. */
    @Unique private int tvd$dodgedBy = -1;

    /**
     * Dodge is tried before catch, and the return keeps a dodged arrow from also being caught.
     * Cancelling at the head means neither outcome deals the hit.
     */
    @Inject(method = "method_7454", at = @At("HEAD"), cancellable = true)
    private void tvd$catchArrow(class_3966 hit, CallbackInfo ci) {
        class_1665 self = (class_1665) (Object) this;
        if (ArrowCatching.tryDodge(self, hit.method_17782())) {
            // The dodger's id is kept so the check below can let the arrow pass through that
            // entity from then on.
            tvd$dodgedBy = hit.method_17782().method_5628();
            ci.cancel();
            return;
        }
        if (ArrowCatching.tryCatch(self, hit.method_17782())) {
            ci.cancel();
        }
    }

    /** The arrow can no longer hit the entity that dodged it. */
    @Inject(method = "method_26958", at = @At("HEAD"), cancellable = true)
    private void tvd$passDodger(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        // Only the one dodger is remembered; a later dodge by another entity replaces it.
        if (entity.method_5628() == tvd$dodgedBy) cir.setReturnValue(false);
    }
}
