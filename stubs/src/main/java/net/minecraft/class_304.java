// Stand-in for Minecraft 1.20.1 KeyBinding (intermediary class_304): pressed state and queued clicks; the host presses it by key.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_304 {
    /** Every binding made, by translation key. */
    public static final Map<String, class_304> ALL = new LinkedHashMap<>();
    private final int code;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.code = code;
        ALL.put(translationKey, this);
    }

    public boolean method_1434() { return pressed; }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public void method_23481(boolean pressed) {
        if (pressed && !this.pressed) timesPressed++;
        this.pressed = pressed;
    }

    public class_2561 method_16007() { return class_2561.method_43470(class_3675.name(code)); }
}
