// Stand-in for Minecraft 1.20.1 Formatting (intermediary class_124): the codes the mod names.
package net.minecraft;

public enum class_124 {
    field_1079(0xAA0000), // DARK_RED
    field_1080(0xAAAAAA), // GRAY
    field_1063(0x555555), // DARK_GRAY
    field_1068(0xFFFFFF), // WHITE
    field_1061(0xFF5555), // RED
    field_1067(null),     // BOLD
    field_1056(null);     // ITALIC

    final Integer colorValue;

    class_124(Integer colorValue) { this.colorValue = colorValue; }
}
