// Stand-in for Minecraft 1.20.1 Style (intermediary class_2583): colour and the on/off decorations.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null);
    final Integer color;
    final Boolean bold, italic, strikethrough;

    class_2583(Integer color, Boolean bold, Boolean italic, Boolean strikethrough) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.strikethrough = strikethrough;
    }

    public class_2583 method_36139(int rgb) { return new class_2583(rgb, bold, italic, strikethrough); }

    public class_2583 method_36140(Boolean value) { return new class_2583(color, bold, italic, value); }

    /**
     * Each non-colour formatting but bold sets italic here; Minecraft's Style sets the decoration
     * it names.
     */
    class_2583 with(class_124 f) {
        if (f.colorValue != null) return method_36139(f.colorValue);
        return f == class_124.field_1067 ? new class_2583(color, true, italic, strikethrough)
                : new class_2583(color, bold, true, strikethrough);
    }
}
