// Stand-in for Minecraft 1.20.1 NativeImage (intermediary class_1011): pixels (ABGR) kept in memory; GPU read-back gives nothing.
package net.minecraft;

public class class_1011 implements AutoCloseable {
    private final int width;
    private final int[] pixels;

    public class_1011(int width, int height, boolean useStb) {
        this.width = width;
        pixels = new int[width * height];
    }

    public int method_4315(int x, int y) { return pixels[y * width + x]; }
    public void method_4305(int x, int y, int color) { pixels[y * width + x] = color; }
    public void method_4327(int level, boolean removeAlpha) {}
    @Override public void close() {}
}
