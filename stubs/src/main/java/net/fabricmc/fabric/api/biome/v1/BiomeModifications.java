// Stand-in for Fabric API BiomeModifications: modifications are kept and applied to a biome when the host asks.
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6796;

public final class BiomeModifications {
    static final List<Entry> MODIFIERS = new ArrayList<>();

    record Entry(ModificationPhase phase, Predicate<BiomeSelectionContext> selector,
            BiConsumer<BiomeSelectionContext, BiomeModificationContext> modifier) {}

    public static BiomeModification create(class_2960 id) { return new BiomeModification(); }

    public static void addFeature(Predicate<BiomeSelectionContext> selector, class_2893.class_2895 step, class_5321<class_6796> placedFeature) {
        create(new class_2960("fabric", "add_feature")).add(ModificationPhase.ADDITIONS, selector,
                (ctx, mods) -> mods.getGenerationSettings().addFeature(step, placedFeature));
    }

    /** Runs, phase by phase, every modification whose selector accepts this biome. */
    public static void apply(BiomeSelectionContext biome, BiomeModificationContext mods) {
        MODIFIERS.stream().sorted(Comparator.comparing(Entry::phase))
                .filter(e -> e.selector().test(biome)).forEach(e -> e.modifier().accept(biome, mods));
    }
}
