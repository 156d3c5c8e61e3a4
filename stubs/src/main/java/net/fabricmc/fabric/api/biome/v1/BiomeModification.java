// Stand-in for Fabric API BiomeModification: a named group of (phase, selector, modifier) entries.
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

public class BiomeModification {
    public BiomeModification add(ModificationPhase phase, Predicate<BiomeSelectionContext> selector,
            BiConsumer<BiomeSelectionContext, BiomeModificationContext> modifier) {
        BiomeModifications.MODIFIERS.add(new BiomeModifications.Entry(phase, selector, modifier));
        return this;
    }
}
