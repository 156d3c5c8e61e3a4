package name.modid.client.mixin;

import name.modid.client.FeedPoses;
import name.modid.client.VampireActions;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_572;
import net.minecraft.class_606;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies {@link FeedPoses}'s pose to humanoid models after their own animation setup.
 *
 * On skeleton models a headless entity's head and hat are hidden.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_572.class)
public abstract class HumanoidModelMixin {

    /** Did the last pose roll the head? */
    @Unique
    private boolean tvd$rolledHead;

    @Inject(method = "method_17087(Lnet/minecraft/class_1309;FFFFF)V", at = @At("TAIL"))
    private void tvd$feedPose(class_1309 entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                              float netHeadYaw, float headPitch, CallbackInfo ci) {
        // Cast through Object because the mixin class is not declared as a subtype of class_572.
        class_572<?> self = (class_572<?>) (Object) this;

        // Undo the head roll a previous pose left on this model before posing again.
        if (tvd$rolledHead) {
            // Reset before posing, so a pose call that returns false leaves field_3674 at 0 and
            // not at the previous pose's roll.
            self.field_3398.field_3674 = 0f;
            tvd$rolledHead = false;
        }
        if (FeedPoses.poseHumanoid(self, entity)) tvd$rolledHead = true;

        // Resync the hat with the posed head.
        self.field_3394.method_17138(self.field_3398);

        // Visibility is forced only on class_606 models; other humanoid models keep their head and
        // hat as they were.
        if (self instanceof class_606) {
            boolean headless = VampireActions.isHeadless(entity.method_5628());
            // Written on every call, so the head and hat reappear once the entity is no longer
            // headless.
            self.field_3398.field_3665 = !headless;
            self.field_3394.field_3665 = !headless;
        }
    }
}
