// Stand-in for Minecraft 1.20.1 NbtCompound (intermediary class_2487): keyed elements; absent or mistyped keys read as defaults.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_2487 implements class_2520 {
    /**
     * Entries keep insertion order, so writes follow it; Minecraft's compound uses a hash map, so
     * its order can differ.
     */
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    @Override public byte method_10711() { return 10; }

    @Override public class_2487 method_10707() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v.method_10707()));
        return copy;
    }

    public boolean method_10545(String key) { return entries.containsKey(key); }

    public class_2520 method_10566(String key, class_2520 element) { return entries.put(key, element); }

    public void method_10551(String key) { entries.remove(key); }

    public void method_10556(String key, boolean value) { entries.put(key, new NbtPrimitive(1, (byte) (value ? 1 : 0))); }

    public void method_10569(String key, int value) { entries.put(key, new NbtPrimitive(3, value)); }

    public void method_10544(String key, long value) { entries.put(key, new NbtPrimitive(4, value)); }

    public void method_10548(String key, float value) { entries.put(key, new NbtPrimitive(5, value)); }

    public void method_10549(String key, double value) { entries.put(key, new NbtPrimitive(6, value)); }

    public void method_10582(String key, String value) { entries.put(key, new NbtPrimitive(8, value)); }

    public void method_10539(String key, int[] value) { entries.put(key, new NbtPrimitive(11, value)); }

    public void method_25927(String key, UUID uuid) { entries.put(key, class_2512.method_25929(uuid)); }

    /**
     * Reads the int value, so 256 gives true; Minecraft reads the byte value, so 256 gives false
     * there.
     */
    public boolean method_10577(String key) { return method_10550(key) != 0; }

    public int method_10550(String key) { return entries.get(key) instanceof NbtPrimitive p && p.value instanceof Number n ? n.intValue() : 0; }

    public long method_10537(String key) { return entries.get(key) instanceof NbtPrimitive p && p.value instanceof Number n ? n.longValue() : 0L; }

    public float method_10583(String key) { return entries.get(key) instanceof NbtPrimitive p && p.value instanceof Number n ? n.floatValue() : 0f; }

    public double method_10574(String key) { return entries.get(key) instanceof NbtPrimitive p && p.value instanceof Number n ? n.doubleValue() : 0.0; }

    public String method_10558(String key) { return entries.get(key) instanceof NbtPrimitive p && p.type == 8 ? (String) p.value : ""; }

    public int[] method_10561(String key) { return entries.get(key) instanceof NbtPrimitive p && p.type == 11 ? (int[]) p.value : new int[0]; }

    public boolean method_25928(String key) { return entries.get(key) instanceof NbtPrimitive p && p.type == 11 && ((int[]) p.value).length == 4; }

    public UUID method_25926(String key) { return class_2512.method_25930(entries.get(key)); }

    public class_2487 method_10562(String key) { return entries.get(key) instanceof class_2487 c ? c : new class_2487(); }

    public class_2499 method_10554(String key, int type) {
        return entries.get(key) instanceof class_2499 l && (l.isEmpty() || l.method_10601() == type) ? l : new class_2499();
    }

    @Override public void method_10713(DataOutput out) throws IOException {
        for (Map.Entry<String, class_2520> e : entries.entrySet()) {
            out.writeByte(e.getValue().method_10711());
            out.writeUTF(e.getKey());
            e.getValue().method_10713(out);
        }
        out.writeByte(0);
    }

    static class_2487 readPayload(DataInput in) throws IOException {
        class_2487 c = new class_2487();
        for (byte type; (type = in.readByte()) != 0; ) c.entries.put(in.readUTF(), class_2520.read(type, in));
        return c;
    }

    @Override public boolean equals(Object o) { return o instanceof class_2487 c && entries.equals(c.entries); }

    @Override public int hashCode() { return entries.hashCode(); }

    /**
     * Prints Java map syntax such as {a=...}, where Minecraft prints SNBT.
     */
    @Override public String toString() { return entries.toString(); }
}
