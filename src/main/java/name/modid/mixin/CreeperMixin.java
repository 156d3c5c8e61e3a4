package name.modid.mixin;

import name.modid.vampire.BloodFeeding;
import name.modid.vampire.VampireRip;

import net.minecraft.class_1548;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Defuses creepers that are held without being fed on, or heartless; a creeper being fed
 * on is made to swell instead.
 */
@Mixin(class_1548.class)
public abstract class CreeperMixin {

    @Unique
    /**
     * A creeper is defused while held but not fed on, or once it is heartless.
     */
    private boolean tvd$defused() {
        class_1548 self = (class_1548) (Object) this;
        // && binds tighter than ||, so this reads (held and not fed on) or heartless. A heartless
        // creeper stays defused even while fed on.
        return BloodFeeding.isHeld(self) && !BloodFeeding.isFedOn(self)
                || VampireRip.isHeartless(self);
    }

    @Inject(method = "method_5773", at = @At("HEAD"))
    private void tvd$fizzle(CallbackInfo ci) {
        class_1548 self = (class_1548) (Object) this;
        // Only the server side changes the fuse.
        if (self.method_37908().field_9236) return;
        // Defused is checked first, so a heartless creeper being fed on gets -1 rather than 1.
        if (tvd$defused()) self.method_7005(-1);
        else if (BloodFeeding.isFedOn(self)) self.method_7005(1);
    }

    @Inject(method = "method_7006", at = @At("HEAD"), cancellable = true)
    private void tvd$noExplosion(CallbackInfo ci) {
        class_1548 self = (class_1548) (Object) this;
        // The explosion is cancelled on the server only, under the same rule as the fuse.
        if (!self.method_37908().field_9236 && tvd$defused()) ci.cancel();
    }
}
