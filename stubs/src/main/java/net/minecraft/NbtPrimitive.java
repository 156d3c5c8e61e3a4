// Stand-in for Minecraft 1.20.1's simple NBT elements (NbtByte/Int/Long/Float/String/IntArray): a type id and a value.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

final class NbtPrimitive implements class_2520 {
    final byte type;
    final Object value;

    NbtPrimitive(int type, Object value) {
        this.type = (byte) type;
        this.value = value;
    }

    @Override public byte method_10711() { return type; }

    @Override public class_2520 method_10707() { return value instanceof int[] a ? new NbtPrimitive(type, a.clone()) : this; }

    @Override public void method_10713(DataOutput out) throws IOException {
        switch (type) {
            case 1 -> out.writeByte((Byte) value);
            case 3 -> out.writeInt((Integer) value);
            case 4 -> out.writeLong((Long) value);
            case 5 -> out.writeFloat((Float) value);
            case 6 -> out.writeDouble((Double) value);
            case 8 -> out.writeUTF((String) value);
            case 11 -> { int[] a = (int[]) value; out.writeInt(a.length); for (int i : a) out.writeInt(i); }
            // Short (2), byte array (7) and long array (12) throw here, though Minecraft's NBT
            // defines them.
            default -> throw new IOException("NBT type " + type);
        }
    }

    static NbtPrimitive readPayload(byte type, DataInput in) throws IOException {
        return new NbtPrimitive(type, switch (type) {
            case 1 -> in.readByte();
            case 3 -> in.readInt();
            case 4 -> in.readLong();
            case 5 -> in.readFloat();
            case 6 -> in.readDouble();
            case 8 -> in.readUTF();
            case 11 -> { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); yield a; }
            default -> throw new IOException("NBT type " + type);
        });
    }

    @Override public boolean equals(Object o) {
        return o instanceof NbtPrimitive p && type == p.type && Objects.deepEquals(value, p.value);
    }

    @Override public int hashCode() { return value instanceof int[] a ? Arrays.hashCode(a) : Objects.hashCode(value); }

    /**
     * Prints the bare value, such as 1 or [1, 2], where Minecraft prints SNBT like 1b or [I;1,2].
     */
    @Override public String toString() { return value instanceof int[] a ? Arrays.toString(a) : String.valueOf(value); }
}
