package name.modid.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.systems.RenderSystem;

import name.modid.client.SunGlare;
import name.modid.client.VampireVision;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1291;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fog colour hooks: the clear colour is passed through {@link SunGlare#skyColour}, and the
 * local player's vampire vision acts like night vision on the fog.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_758.class)
public abstract class FogRendererMixin {

    /** The fog/clear colour components as the fog renderer last set them. */
    @Shadow
    private static float field_4034;
    @Shadow
    private static float field_4033;
    @Shadow
    private static float field_4032;

    /** The clear behind everything: the colour vanilla wrote at the tail of the colour setup,
     *  passed through the sky colour. */
    @Inject(method = "method_3210", at = @At("TAIL"))
    private static void tvd$burningHorizon(class_4184 camera, float partialTick, class_638 level, int renderDistance,
                                           float darkenWorld, CallbackInfo ci) {
        // The three fields go in as x, y, z in this order and are read back from the same
        // components below.
        var day = SunGlare.skyColour(new class_243(field_4034, field_4033, field_4032));
        // When skyColour leaves the colour as it was, the fields and the clear colour already set
        // are left alone, so clearColor only runs on a real change.
        if (day.field_1352 == field_4034 && day.field_1351 == field_4033 && day.field_1350 == field_4032) return;
        field_4034 = (float) day.field_1352;
        field_4033 = (float) day.field_1351;
        field_4032 = (float) day.field_1350;
        // The clear colour was already set from the old values, so it is set again, with alpha 0,
        // for the new colour to take effect.
        RenderSystem.clearColor(field_4034, field_4033, field_4032, 0f);
    }

    /**
     * The local player counts as having night vision here while vampire vision is active.
     */
    @WrapOperation(method = "method_3210", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_1309;method_6059(Lnet/minecraft/class_1291;)Z"))
    private static boolean tvd$vampireVision(class_1309 entity, class_1291 effect,
                                             Operation<Boolean> original) {
        // A true answer from the real check is kept for any entity and effect. Only a false answer
        // can become true, and only for field_5925 on the local player while
        // VampireVision.scale(1f) is above zero.
        if (original.call(entity, effect)) return true;
        return effect == class_1294.field_5925
                && entity == class_310.method_1551().field_1724
                && VampireVision.scale(1f) > 0f;
    }

    /** Vampire vision's scale for the local player, or the larger of it and the real
     *  night vision scale when the effect is present. */
    @WrapOperation(method = "method_3210", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_757;method_3174(Lnet/minecraft/class_1309;F)F"))
    private static float tvd$vampireVisionScale(class_1309 entity, float partialTick,
                                                Operation<Float> original) {
        // original is called only when the entity really has field_5925. The wrap above can report
        // the effect for the local player without it, and then the vampire scale is used alone.
        // Other entities get 0 from vampire vision.
        float ours = entity == class_310.method_1551().field_1724 ? VampireVision.scale(partialTick) : 0f;
        if (entity.method_6059(class_1294.field_5925))
            return Math.max(original.call(entity, partialTick), ours);
        return ours;
    }
}
