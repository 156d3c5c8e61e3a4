// Stand-in for Minecraft 1.20.1 InputUtil (intermediary class_3675) and its Type (class_307).
package net.minecraft;

public class class_3675 {
    /** The printable name of a GLFW key code, as the game shows a bound key. */
    static String name(int code) {
        if (code >= 32 && code <= 96) return String.valueOf((char) code);
        return switch (code) {
            case 340 -> "Left Shift"; case 341 -> "Left Control"; case 342 -> "Left Alt";
            case 344 -> "Right Shift"; case 345 -> "Right Control"; case 346 -> "Right Alt";
            default -> "Key " + code;
        };
    }

    public enum class_307 {
        field_1668, field_1671, field_1672; // KEYSYM, SCANCODE, MOUSE
    }
}
