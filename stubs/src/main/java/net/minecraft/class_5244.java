// Stand-in for Minecraft 1.20.1 ScreenTexts (intermediary class_5244).
package net.minecraft;

public class class_5244 {
    public static final class_2561 field_24334 = class_2561.method_43471("gui.done"); // DONE
}
