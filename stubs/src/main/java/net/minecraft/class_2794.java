// Stand-in for Minecraft 1.20.1 ChunkGenerator (intermediary class_2794): its biome source and sea level.
package net.minecraft;

public class class_2794 {
    private final class_1966 biomeSource;
    private final int seaLevel;

    public class_2794(class_1966 biomeSource, int seaLevel) {
        this.biomeSource = biomeSource;
        this.seaLevel = seaLevel;
    }

    public class_1966 method_12098() { return biomeSource; }

    public int method_16398() { return seaLevel; }
}
