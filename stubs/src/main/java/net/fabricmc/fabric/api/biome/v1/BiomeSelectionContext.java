// Stand-in for Fabric API BiomeSelectionContext: which biome a modification is asked about.
package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.class_1959;
import net.minecraft.class_5321;
import net.minecraft.class_6862;

public class BiomeSelectionContext {
    private final class_5321<class_1959> key;
    private final class_1959 biome;

    public BiomeSelectionContext(class_5321<class_1959> key, class_1959 biome) {
        this.key = key;
        this.biome = biome;
    }

    public class_1959 getBiome() { return biome; }

    public boolean hasTag(class_6862<class_1959> tag) { return standin.Tags.contains(tag, key.method_29177()); }
}
