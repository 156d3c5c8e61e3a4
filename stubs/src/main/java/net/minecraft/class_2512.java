// Stand-in for Minecraft 1.20.1 NbtHelper (intermediary class_2512): UUIDs as four-int arrays.
package net.minecraft;

import java.util.UUID;

public final class class_2512 {
    public static class_2520 method_25929(UUID uuid) {
        long m = uuid.getMostSignificantBits(), l = uuid.getLeastSignificantBits();
        return new NbtPrimitive(11, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public static UUID method_25930(class_2520 element) {
        // An element that is not an int array throws ClassCastException here, where Minecraft
        // throws IllegalArgumentException.
        int[] a = (int[]) ((NbtPrimitive) element).value;
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length + ".");
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }
}
