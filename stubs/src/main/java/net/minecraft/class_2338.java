// Stand-in for Minecraft 1.20.1 BlockPos (intermediary class_2338), with the Vec3i getters it inherits.
package net.minecraft;

public class class_2338 {
    private final int x, y, z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static class_2338 method_49638(class_243 pos) { return method_49637(pos.field_1352, pos.field_1351, pos.field_1350); }

    public int method_10263() { return x; }

    public int method_10264() { return y; }

    public int method_10260() { return z; }

    public class_2338 method_10069(int dx, int dy, int dz) { return new class_2338(x + dx, y + dy, z + dz); }

    public class_2338 method_10093(class_2350 dir) { return method_10069(dir.dx, dir.dy, dir.dz); }

    public class_2338 method_10086(int n) { return method_10069(0, n, 0); }

    public class_2338 method_10084() { return method_10086(1); }

    public class_2338 method_10074() { return method_10086(-1); }

    public class_2338 method_10095() { return method_10069(0, 0, -1); }

    public class_2338 method_10078() { return method_10069(1, 0, 0); }

    @Override public boolean equals(Object o) { return o instanceof class_2338 p && p.x == x && p.y == y && p.z == z; }

    @Override public int hashCode() { return (y + z * 31) * 31 + x; }

    @Override public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
