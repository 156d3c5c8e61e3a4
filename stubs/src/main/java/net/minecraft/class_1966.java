// Stand-in for Minecraft 1.20.1 BiomeSource (intermediary class_1966): here one biome everywhere.
package net.minecraft;

import java.util.Set;

public class class_1966 {
    private final class_6880<class_1959> biome;

    public class_1966(class_6880<class_1959> biome) { this.biome = biome; }

    public Set<class_6880<class_1959>> method_28443() { return Set.of(biome); }

    public class_6880<class_1959> method_38109(int x, int y, int z, class_6544.class_6552 noise) { return biome; }
}
