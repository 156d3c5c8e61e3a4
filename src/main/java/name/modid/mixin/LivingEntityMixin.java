/*
 * Gives every living entity a stored blood value that is saved to and loaded from its tag under
 * one key, and hands its combat, targeting, breathing, jump, step, water and fall hooks to the
 * vampire helper classes. Other code reads and writes the blood through the BloodHolder getter and
 * setter. The corpse hook and the blood tick act only when the world's field_9236 flag is false.
 */
package name.modid.mixin;

import name.modid.vampire.Blood;
import name.modid.vampire.BloodHolder;
import name.modid.vampire.VampireCombat;
import name.modid.vampire.VampireCompulsion;
import name.modid.vampire.VampireMobs;
import name.modid.vampire.VampireNeckSnap;
import name.modid.vampire.Vampirism;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_3610;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Blood storage, blood ticking and the vampire combat and movement hooks of every living entity. */
@Mixin(class_1309.class)
public abstract class LivingEntityMixin implements BloodHolder {

    /**
     * The value -1 means no blood has been set: tvd$saveBlood writes nothing for a negative value,
     * and tvd$loadBlood keeps -1 when the tag has no blood key.
     */
    @Unique private float tvd$blood = -1f;

    @Override public float tvdGetBlood() { return tvd$blood; }

    @Override public void tvdSetBlood(float blood) { this.tvd$blood = blood; }

    /**
     * Injected at TAIL, so the blood key is added after the method's own writes to the tag.
     */
    @Inject(method = "method_5652", at = @At("TAIL"))
    private void tvd$saveBlood(class_2487 tag, CallbackInfo ci) {
        if (tvd$blood >= 0) tag.method_10548("tvd-vampires:Blood", tvd$blood);
    }

    @Inject(method = "method_5749", at = @At("TAIL"))
    private void tvd$loadBlood(class_2487 tag, CallbackInfo ci) {
        if (tag.method_10545("tvd-vampires:Blood")) tvd$blood = tag.method_10583("tvd-vampires:Blood");
    }

    @Inject(method = "method_6108", at = @At("HEAD"), cancellable = true)
    private void tvd$snappedCorpse(CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        if (!self.method_37908().field_9236 && VampireNeckSnap.holdsCorpse(self)) ci.cancel();
    }

    @Inject(method = "method_5773", at = @At("TAIL"))
    private void tvd$tickBlood(CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        // Blood.tick runs only when field_6012 is a multiple of 20, for example at 0, 20 and 40,
        // and not at 21.
        if (!self.method_37908().field_9236 && self.field_6012 % 20 == 0) {
            Blood.tick(self);
        }
    }

    /**
     * If any one of the three checks is true, the result is forced to false and the method body is
     * skipped; otherwise the original result stands.
     */
    @Inject(method = "method_18395(Lnet/minecraft/class_1309;)Z", at = @At("HEAD"), cancellable = true)
    private void tvd$undeadTruce(class_1309 target, CallbackInfoReturnable<Boolean> cir) {
        class_1309 self = (class_1309) (Object) this;
        if (Vampirism.undeadIgnores(self, target)
                || VampireCompulsion.forbidsAttack(self, target)
                || VampireMobs.fearsTarget(self, target)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_5643", at = @At("HEAD"), cancellable = true)
    private void tvd$blockDamage(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (VampireCombat.blockDamage((class_1309) (Object) this, source)) cir.setReturnValue(false);
    }

    /**
     * ordinal 0 selects the first float parameter, the damage amount, so the rest of method_5643
     * sees the amount returned by VampireCombat.modifyDamage.
     */
    @ModifyVariable(method = "method_5643", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float tvd$vampireDamage(float amount, class_1282 source) {
        return VampireCombat.modifyDamage((class_1309) (Object) this, source, amount);
    }

    @Inject(method = "method_6095", at = @At("HEAD"), cancellable = true)
    private void tvd$immortality(class_1282 source, CallbackInfoReturnable<Boolean> cir) {
        // A null result means no override and the original method runs; a non-null Boolean cancels
        // it and becomes the return value.
        Boolean result = VampireCombat.deathOverride((class_1309) (Object) this, source);
        if (result != null) cir.setReturnValue(result);
    }

    /** Lets vampire combat cap the armor value. */
    @Inject(method = "method_6096", at = @At("RETURN"), cancellable = true)
    private void tvd$capArmor(CallbackInfoReturnable<Integer> cir) {
        // At each return the value is replaced by whatever capArmor returns for the original armor
        // value, even when capArmor returns it unchanged.
        cir.setReturnValue(VampireCombat.capArmor((class_1309) (Object) this, cir.getReturnValueI()));
    }

    /** Vampire players can breathe under water. */
    @Inject(method = "method_6094", at = @At("HEAD"), cancellable = true)
    private void tvd$noBreathing(CallbackInfoReturnable<Boolean> cir) {
        if ((Object) this instanceof class_1657 player && Vampirism.isVampire(player)) {
            cir.setReturnValue(true);
        }
    }

    /** Players get their vampire jump multiplier; compelled mobs cannot jump or jump weakly. */
    @Inject(method = "method_6106", at = @At("RETURN"), cancellable = true)
    private void tvd$vampireJump(CallbackInfoReturnable<Float> cir) {
        if ((Object) this instanceof class_1657 player) {
            float multiplier = Vampirism.jumpMultiplier(player);
            // A multiplier of exactly 1 keeps the original value; for example, 0.42 with a
            // multiplier of 2 becomes 0.84.
            if (multiplier != 1) cir.setReturnValue(cir.getReturnValueF() * multiplier);
        } else {
            class_1309 self = (class_1309) (Object) this;
            if (VampireCompulsion.isStill(self)) {
                // A still mob gets no jump at all, and this check comes before suffocation; a
                // suffocating mob keeps 40 percent, so 0.42 becomes 0.168.
                cir.setReturnValue(0f);
            } else if (VampireCompulsion.isSuffocating(self)) {
                cir.setReturnValue(cir.getReturnValueF() * 0.4f);
            }
        }
    }

    /** Raises a player's step height while sprinting as a vampire. */
    @Inject(method = "method_49476", at = @At("RETURN"), cancellable = true)
    private void tvd$sprintStep(CallbackInfoReturnable<Float> cir) {
        if ((Object) this instanceof class_1657 player) {
            float step = Vampirism.sprintStepHeight(player);
            // The step height can only be raised: an original 0.6 with a sprint step of 1.0 gives
            // 1.0, while a sprint step of 0.5 leaves 0.6.
            if (step > cir.getReturnValueF()) cir.setReturnValue(step);
        }
    }

    /** Lets an entity run on the surface of water. */
    @Inject(method = "method_26319", at = @At("HEAD"), cancellable = true)
    private void tvd$runOnWater(class_3610 fluid, CallbackInfoReturnable<Boolean> cir) {
        if (Vampirism.isRunningOnWater((class_1309) (Object) this, fluid)) cir.setReturnValue(true);
    }

    /** Vampire players take a bonus off every fall distance. */
    @ModifyVariable(method = "method_23329", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float tvd$vampireSafeFall(float fallDistance) {
        if ((Object) this instanceof class_1657 player && Vampirism.isVampire(player)) {
            // The bonus is subtracted from the fall distance before the method uses it, so a fall
            // of 5 with a bonus of 3 is handled as a fall of 2.
            return fallDistance - Vampirism.safeFallBonus(player);
        }
        return fallDistance;
    }
}
