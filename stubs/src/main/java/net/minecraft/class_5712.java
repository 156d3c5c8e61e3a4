// Stand-in for Minecraft 1.20.1 GameEvent (intermediary class_5712): DRINK, EAT (emitted and ignored).
package net.minecraft;

public class class_5712 {
    public static final class_5712 field_28734 = new class_5712(), field_28735 = new class_5712();
}
