// Stand-in for Minecraft 1.20.1 NbtList (intermediary class_2499).
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends java.util.AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> items = new ArrayList<>();

    @Override public byte method_10711() { return 9; }

    public byte method_10601() { return items.isEmpty() ? 0 : items.get(0).method_10711(); }

    @Override public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 e : items) copy.items.add(e.method_10707());
        return copy;
    }

    @Override public class_2520 get(int i) { return items.get(i); }

    @Override public class_2520 set(int i, class_2520 e) { return items.set(i, e); }

    /**
     * Any element type is accepted; Minecraft's list throws when the element's type differs from
     * the list's.
     */
    @Override public void add(int i, class_2520 e) { items.add(i, e); }

    @Override public class_2520 remove(int i) { return items.remove(i); }

    @Override public int size() { return items.size(); }

    @Override public void method_10713(DataOutput out) throws IOException {
        out.writeByte(method_10601());
        out.writeInt(items.size());
        for (class_2520 e : items) e.method_10713(out);
    }

    static class_2499 readPayload(DataInput in) throws IOException {
        class_2499 l = new class_2499();
        byte type = in.readByte();
        for (int n = in.readInt(); n > 0; n--) l.items.add(class_2520.read(type, in));
        return l;
    }
}
