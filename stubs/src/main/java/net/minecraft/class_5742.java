// Stand-in for Minecraft 1.20.1 BiomeCoords (intermediary class_5742): 4-block biome cells.
package net.minecraft;

public final class class_5742 {
    public static int method_33100(int blockCoord) { return blockCoord >> 2; }
}
