// Stand-in for Minecraft 1.20.1 Weight (intermediary class_6008).
package net.minecraft;

public final class class_6008 {
    private final int value;

    private class_6008(int value) { this.value = value; }

    /**
     * Negatives pass; Minecraft rejects them.
     */
    public static class_6008 method_34977(int value) { return new class_6008(value); }

    public int method_34976() { return value; }
}
