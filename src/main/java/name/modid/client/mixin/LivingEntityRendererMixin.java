package name.modid.client.mixin;

import name.modid.client.ActionPoses;
import name.modid.client.ClientVampire;
import name.modid.client.VampireBlur;
import name.modid.vampire.VampireConditions;
import name.modid.vampire.Vampirism;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * Living entity render hooks: a grey tint for players in vampire state 1, pallor that grows
 * as blood runs low, the snapped-neck head yaw and corpse overlay, and names hidden by
 * {@link VampireBlur}.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
public abstract class LivingEntityRendererMixin {

    /** The model's render call, whose colour arguments carry the tint. */
    private static final String MODEL_CALL =
            "Lnet/minecraft/class_583;method_2828(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;IIFFFF)V";

    @ModifyArgs(method = "method_4054(Lnet/minecraft/class_1309;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
            at = @At(value = "INVOKE", target = MODEL_CALL))
    private void tvd$tint(Args args, class_1309 entity, float yaw, float partialTick,
                          class_4587 poseStack, class_4597 buffer, int light) {
        // State 1 players get fixed grey values that replace the colour arguments instead of
        // scaling them, and skip pallor entirely.
        if (entity instanceof class_1657 player && Vampirism.hasState(player, VampireConditions.DESICCATED)) {
            args.set(4, 0.62f);
            args.set(5, 0.6f);
            args.set(6, 0.62f);
            return;
        }

        // At full pallor red is scaled by 0.78, green by 0.88 and blue by 0.98. At 50% blood the
        // pallor is 0.5, giving 0.89, 0.94 and 0.99.
        float pallor = tvd$paleness(entity);
        if (pallor <= 0f) return;
        // Red drops most, blue least.
        args.set(4, (Float) args.get(4) * (1f - 0.22f * pallor));
        args.set(5, (Float) args.get(5) * (1f - 0.12f * pallor));
        args.set(6, (Float) args.get(6) * (1f - 0.02f * pallor));
    }

    /** The head yaw passed to the model, adjusted by {@link ActionPoses#snappedHeadYaw}. */
    @ModifyArg(method = "method_4054(Lnet/minecraft/class_1309;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_583;method_2819(Lnet/minecraft/class_1297;FFFFF)V"),
            index = 4)
    private float tvd$snappedNeck(class_1297 entity, float limbSwing, float limbSwingAmount,
                                  float ageInTicks, float netHeadYaw, float headPitch) {
        // Entities that are not class_1309 pass netHeadYaw through unchanged.
        return entity instanceof class_1309 living
                ? ActionPoses.snappedHeadYaw(living, netHeadYaw) : netHeadYaw;
    }

    /**
     * A snapped corpse, past the first 12 ticks of dying and not being hurt, drops the red
     * hurt overlay.
     */
    @Inject(method = "method_23622", at = @At("RETURN"), cancellable = true)
    private static void tvd$snappedCorpse(class_1309 entity, float u, CallbackInfoReturnable<Integer> cir) {
        // Both tick checks must pass before the corpse check runs. Until then the overlay vanilla
        // returned is kept.
        if (entity.field_6213 > 12 && entity.field_6235 <= 0
                && ActionPoses.isSnappedCorpse(entity)) {
            cir.setReturnValue(class_4608.method_23625(class_4608.method_23210(u), class_4608.method_23212(false)));
        }
    }

    /** Raises the white overlay with the entity's pallor. */
    @Inject(method = "method_23185", at = @At("RETURN"), cancellable = true)
    private void tvd$pallor(class_1309 entity, float partialTick, CallbackInfoReturnable<Float> cir) {
        float pallor = tvd$paleness(entity);
        // This only ever raises the overlay, since a larger vanilla value wins. For example,
        // pallor 0.5 gives at least 0.16.
        if (pallor > 0f) cir.setReturnValue(Math.max(cir.getReturnValueF(), 0.32f * pallor));
    }

    @Inject(method = "method_4055(Lnet/minecraft/class_1309;)Z", at = @At("HEAD"),
            cancellable = true)
    private void tvd$hideBlurredNames(class_1309 entity, CallbackInfoReturnable<Boolean> cir) {
        // Returning false at HEAD skips the vanilla checks, so no other rule can show a name that
        // VampireBlur hides.
        if (VampireBlur.hidesName(entity)) cir.setReturnValue(false);
    }

    /** Pallor from blood: 0 at 80% blood or more, rising linearly to 1 at 20% and below. */
    @Unique
    private static float tvd$paleness(class_1309 entity) {
        float blood = ClientVampire.bloodFraction(entity.method_5628());
        // Blood 0.5 gives (0.8 - 0.5) / 0.6 = 0.5. Blood 0.2 or below clamps to 1, and 0.6 is the
        // width of the 0.8 to 0.2 band.
        return blood >= 0.8f ? 0f : Math.min(1f, (0.8f - blood) / 0.6f);
    }
}
