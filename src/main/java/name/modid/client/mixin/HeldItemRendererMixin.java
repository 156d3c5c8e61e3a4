package name.modid.client.mixin;

import name.modid.client.FeedPoses;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_759;
import net.minecraft.class_7833;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * First-person hands during feeding and actions. The offsets are x, y, z and a roll in degrees for
 * the main hand, then the off hand, laid out for a right-handed player (mirrored for a left-handed
 * one); a NaN leaves that hand alone, and a ninth and tenth value push the hands forward.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_759.class)
public abstract class HeldItemRendererMixin {
    @Inject(method = "method_3228", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587;method_22903()V", ordinal = 0, shift = At.Shift.AFTER))
    private void tvd$handPose(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress, class_1799 item,
                              float equipProgress, class_4587 matrices, class_4597 buffers, int light, CallbackInfo ci) {
        float[] o = FeedPoses.firstPerson(player.method_5628());
        if (o == null) return;
        boolean main = hand == class_1268.field_5808;
        int at = main ? 0 : 4;
        if (Float.isNaN(o[at])) return;
        float side = player.method_6068() == class_1306.field_6183 ? 1f : -1f;
        float push = o.length > 8 ? o[main ? 8 : 9] : 0f;
        matrices.method_46416(side * o[at], o[at + 1], o[at + 2] - push);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(side * o[at + 3]));
    }
}
