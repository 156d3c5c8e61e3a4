/*
 * Runs after the villager model has set its own angles. It then lets FeedPoses adjust the head and
 * arms parts for the entity's feeding or action pose.
 */
package name.modid.client.mixin;

import name.modid.client.FeedPoses;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_620;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Feeding and action poses on villager-shaped models (head and folded arms). */
@Environment(EnvType.CLIENT)
@Mixin(class_620.class)
public abstract class VillagerModelMixin {
    @Inject(method = "method_2819", at = @At("TAIL"))
    private void tvd$feedPose(class_1297 entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                              float headPitch, CallbackInfo ci) {
        // poseVillager takes a living entity, so any other entity keeps the vanilla angles.
        if (!(entity instanceof class_1309 living)) return;
        class_620<?> self = (class_620<?>) (Object) this;
        // The parts are looked up by the names head and arms. Running at TAIL means whatever
        // FeedPoses sets wins for this frame.
        FeedPoses.poseVillager(self.method_32008().method_32086("head"), self.method_32008().method_32086("arms"), living);
    }
}
