// Stand-in for Minecraft 1.20.1 Biome (intermediary class_1959): its spawn settings and the placed features of its generation settings.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class class_1959 {
    private final class_5483 spawnSettings = new class_5483();
    private final Map<class_2893.class_2895, List<class_5321<class_6796>>> features = new EnumMap<>(class_2893.class_2895.class);

    public class_5483 method_30966() { return spawnSettings; }

    /** GenerationSettings, plainly: the placed features of one generation step. */
    public List<class_5321<class_6796>> features(class_2893.class_2895 step) { return features.computeIfAbsent(step, s -> new ArrayList<>()); }
}
