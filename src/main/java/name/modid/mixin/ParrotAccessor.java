/*
 * Reads the parrot class's static taming-item set. Mixin supplies the body, so the AssertionError
 * runs only if the accessor is not applied.
 */
package name.modid.mixin;

import java.util.Set;

import net.minecraft.class_1453;
import net.minecraft.class_1792;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The items a parrot is tamed with. */
@Mixin(class_1453.class)
public interface ParrotAccessor {
    @Accessor("field_6825")
    static Set<class_1792> tvd$getTameFood() { throw new AssertionError(); }
}
