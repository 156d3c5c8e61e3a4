// Stand-in for Fabric API BiomeSelectors.
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Predicate;
import net.minecraft.class_1959;
import net.minecraft.class_6862;

public final class BiomeSelectors {
    public static Predicate<BiomeSelectionContext> tag(class_6862<class_1959> tag) { return ctx -> ctx.hasTag(tag); }

    /** The stand-in host only has an overworld, so every biome it asks about is found there. */
    public static Predicate<BiomeSelectionContext> foundInOverworld() { return ctx -> true; }
}
