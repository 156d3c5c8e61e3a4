// Stand-in for Minecraft 1.20.1 ToolMaterials (intermediary class_1834).
package net.minecraft;

public enum class_1834 implements class_1832 {
    field_8922(59); // WOOD

    private final int durability;

    class_1834(int durability) { this.durability = durability; }

    @Override public int method_8025() { return durability; }
}
