// Stand-in for Minecraft 1.20.1 ChunkGenerator (intermediary class_2794): its biome source, sea level and the decoration of a chunk.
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

    /** The biome at the chunk's centre, at sea level. */
    public class_6880<class_1959> biome(class_3218 world, int chunkX, int chunkZ) {
        return biomeSource.method_38109(class_5742.method_33100((chunkX << 4) + 8), class_5742.method_33100(seaLevel), class_5742.method_33100((chunkZ << 4) + 8),
                world.method_14178().method_41248().method_42371());
    }

    /** Decorates a chunk (generateFeatures): each placed feature of its biome, step by step, from the chunk's corner at the world's bottom. */
    public void generateFeatures(class_5281 world, int chunkX, int chunkZ) {
        class_1959 biome = biome(world.method_8410(), chunkX, chunkZ).comp_349();
        class_2338 origin = new class_2338(chunkX << 4, world.method_31607(), chunkZ << 4);
        class_5819 random = class_5819.method_43049(world.method_8412() ^ chunkX * 341873128712L ^ chunkZ * 132897987541L);
        for (class_2893.class_2895 step : class_2893.class_2895.values())
            for (class_5321<class_6796> key : biome.features(step)) class_6796.load(key).method_39644(world, this, random, origin);
    }
}
