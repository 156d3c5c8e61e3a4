// Stand-in for Minecraft 1.20.1 MapColor (intermediary class_3620): the colours the mod names, plus CLEAR (opaque values here).
package net.minecraft;

public final class class_3620 {
    public static final class_3620 field_16008 = new class_3620(); // CLEAR
    public static final class_3620 field_15986 = new class_3620();
    public static final class_3620 field_16025 = new class_3620();
    public static final class_3620 field_15999 = new class_3620();

    private class_3620() {}
}
