// Stand-in for Fabric API BiomeModificationContext: what a modification may change (spawns; added features are dropped).
package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.class_1311;
import net.minecraft.class_2893;
import net.minecraft.class_5321;
import net.minecraft.class_5483;
import net.minecraft.class_6796;

public class BiomeModificationContext {
    private final class_5483 spawnSettings;

    public BiomeModificationContext(class_5483 spawnSettings) { this.spawnSettings = spawnSettings; }

    public SpawnSettingsContext getSpawnSettings() { return (group, entry) -> spawnSettings.method_31004(group).method_34994().add(entry); }

    public GenerationSettingsContext getGenerationSettings() { return (step, key) -> {}; }

    public interface SpawnSettingsContext {
        void addSpawn(class_1311 group, class_5483.class_1964 entry);
    }

    public interface GenerationSettingsContext {
        void addFeature(class_2893.class_2895 step, class_5321<class_6796> placedFeature);
    }
}
