package name.modid.mixin;

import name.modid.vampire.BloodFeeding;
import name.modid.vampire.VampireCompulsion;
import name.modid.vampire.VampireMobs;
import name.modid.vampire.VampireRip;
import name.modid.vampire.Vampirism;

import net.minecraft.class_1308;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Every mob's turn: a held or heartless one stands still, a compelled one follows its
 * orders, and targets the mob must ignore are refused.
 */
@Mixin(class_1308.class)
public abstract class MobMixin {

    @Inject(method = "method_6023", at = @At("HEAD"), cancellable = true)
    private void tvd$freezeWhileHeld(CallbackInfo ci) {
        class_1308 self = (class_1308) (Object) this;
        // Held or heartless wins over a kill order, and a kill order wins over following. Each
        // branch cancels, so only one of them drives the mob per turn.
        if (BloodFeeding.isHeld(self) || VampireRip.isHeartless(self)) {
            VampireCompulsion.holdStill(self);
            ci.cancel();
        } else if (VampireCompulsion.hasKillOrder(self)) {
            VampireCompulsion.driveMob(self);
            ci.cancel();
        } else if (VampireCompulsion.isFollowing(self)) {
            VampireCompulsion.driveFollower(self);
            ci.cancel();
        }
    }

    /**
     * Drops a new target the mob must not attack: an undead truce, a compulsion or fear.
     */
    @ModifyVariable(method = "method_5980", at = @At("HEAD"), argsOnly = true)
    private class_1309 tvd$undeadTruce(class_1309 target) {
        class_1308 self = (class_1308) (Object) this;
        // A null target, which clears the target, always goes through unchanged.
        if (target == null) return null;
        if (Vampirism.undeadIgnores(self, target)
                || VampireCompulsion.forbidsAttack(self, target)
                || VampireMobs.fearsTarget(self, target)) {
            // A refused target is swapped for null, so the mob ends up with no target.
            return null;
        }
        return target;
    }
}
