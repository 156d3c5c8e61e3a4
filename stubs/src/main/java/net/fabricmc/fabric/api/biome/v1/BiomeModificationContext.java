// Stand-in for Fabric API BiomeModificationContext: what a modification may change (spawns, placed features).
package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.class_1311;
import net.minecraft.class_1959;
import net.minecraft.class_2893;
import net.minecraft.class_5321;
import net.minecraft.class_5483;
import net.minecraft.class_6796;

/**
 * Only spawn and feature additions exist, while Fabric's context also covers weather, effects,
 * removals and replacements.
 */
public class BiomeModificationContext {
    private final class_1959 biome;

    public BiomeModificationContext(class_1959 biome) { this.biome = biome; }

    public SpawnSettingsContext getSpawnSettings() { return (group, entry) -> biome.method_30966().method_31004(group).method_34994().add(entry); }

    public GenerationSettingsContext getGenerationSettings() { return (step, key) -> biome.features(step).add(key); }

    public interface SpawnSettingsContext {
        void addSpawn(class_1311 group, class_5483.class_1964 entry);
    }

    public interface GenerationSettingsContext {
        void addFeature(class_2893.class_2895 step, class_5321<class_6796> placedFeature);
    }
}
