package name.modid.mixin;

import net.minecraft.class_1308;
import net.minecraft.class_1355;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** A mob's goal and target selectors, for adding fear and hunting goals. */
@Mixin(class_1308.class)
public interface MobAccessor {
    @Accessor("field_6201") class_1355 tvd$getGoalSelector();

    @Accessor("field_6185") class_1355 tvd$getTargetSelector();
}
