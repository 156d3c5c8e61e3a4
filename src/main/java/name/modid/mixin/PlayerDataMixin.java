/*
 * Gives each player object one VampireData, exposed through VampireHolder. The player's NBT save
 * appends it under one key, and the load reads it back into the same instance.
 */
package name.modid.mixin;

import name.modid.vampire.VampireData;
import name.modid.vampire.VampireHolder;

import net.minecraft.class_1657;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Every player carries its vampire state, saved and loaded with the player's NBT. */
@Mixin(class_1657.class)
public abstract class PlayerDataMixin implements VampireHolder {

    /**
     * One instance per player object for its lifetime. load fills it in place instead of replacing
     * it.
     */
    @Unique private final VampireData tvd$data = new VampireData();

    @Override public VampireData tvdVampireData() { return tvd$data; }

    @Inject(method = "method_5652", at = @At("TAIL"))
    private void tvd$saveVampire(class_2487 tag, CallbackInfo ci) {
        tag.method_10566("tvd-vampires:Vampire", tvd$data.save());
    }

    @Inject(method = "method_5749", at = @At("TAIL"))
    private void tvd$loadVampire(class_2487 tag, CallbackInfo ci) {
        // A tag without the vampire key leaves the data at its defaults.
        if (tag.method_10545("tvd-vampires:Vampire")) tvd$data.load(tag.method_10562("tvd-vampires:Vampire"));
    }
}
