// Stand-in for Minecraft 1.20.1 PacketByteBuf (intermediary class_2540): a growable byte buffer with Minecraft's encodings.
package net.minecraft;

import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class class_2540 {
    private byte[] data = new byte[64];
    private int readerIndex, writerIndex;

    public int readableBytes() { return writerIndex - readerIndex; }

    public class_2540 copy() {
        class_2540 copy = new class_2540();
        copy.put(Arrays.copyOfRange(data, readerIndex, writerIndex));
        return copy;
    }

    public class_2540 writeBytes(class_2540 src) {
        put(Arrays.copyOfRange(src.data, src.readerIndex, src.writerIndex));
        src.readerIndex = src.writerIndex;
        return this;
    }

    private void put(byte... bytes) {
        if (writerIndex + bytes.length > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + bytes.length));
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
    }

    private byte[] take(int n) {
        if (n < 0 || n > readableBytes())
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + n + ") exceeds writerIndex(" + writerIndex + ")");
        readerIndex += n;
        return Arrays.copyOfRange(data, readerIndex - n, readerIndex);
    }

    public class_2540 writeByte(int value) { put((byte) value); return this; }

    public byte readByte() { return take(1)[0]; }

    public class_2540 writeBoolean(boolean value) { return writeByte(value ? 1 : 0); }

    public boolean readBoolean() { return readByte() != 0; }

    public class_2540 writeInt(int v) { put((byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v); return this; }

    public int readInt() {
        byte[] b = take(4);
        return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | b[3] & 0xFF;
    }

    public class_2540 writeLong(long v) { writeInt((int) (v >>> 32)); return writeInt((int) v); }

    public long readLong() { return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL; }

    public class_2540 writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }

    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    public class_2540 writeDouble(double v) { return writeLong(Double.doubleToLongBits(v)); }

    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    public class_2540 method_10804(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int method_10816() {
        int value = 0, shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 127) << shift;
            if ((shift += 7) > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 128) == 128);
        return value;
    }

    public class_2540 method_10791(long value) {
        while ((value & -128L) != 0L) {
            writeByte((int) (value & 127L) | 128);
            value >>>= 7;
        }
        return writeByte((int) value);
    }

    public long method_10792() {
        long value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (long) (b & 127) << shift;
            if ((shift += 7) > 70) throw new RuntimeException("VarLong too big");
        } while ((b & 128) == 128);
        return value;
    }

    public class_2540 method_10788(String s, int maxLength) {
        // An over-long string throws IllegalArgumentException here; Minecraft throws netty's
        // EncoderException.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        put(bytes);
        return this;
    }

    public class_2540 method_10814(String s) { return method_10788(s, 32767); }

    public String method_10800(int maxLength) {
        int len = method_10816();
        // Both length checks throw IllegalStateException here, and a negative length fails later
        // in take, where Minecraft throws netty's DecoderException for all these cases.
        if (len > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + len + " > " + maxLength * 3 + ")");
        String s = new String(take(len), StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public String method_19772() { return method_10800(32767); }

    public class_2540 method_10794(class_2487 nbt) {
        if (nbt == null) return writeByte(0);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(10);
            out.writeUTF("");
            nbt.method_10713(out);
            put(bytes.toByteArray());
            return this;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * No size limit is applied; Minecraft caps a compound read from a packet at 2097152 bytes.
     */
    public class_2487 method_10798() {
        try {
            DataInputStream in = new DataInputStream(new InputStream() {
                @Override public int read() { return readByte() & 0xFF; }
            });
            byte type = in.readByte();
            if (type == 0) return null;
            if (type != 10) throw new IOException("Root tag must be a named compound tag");
            in.readUTF();
            return (class_2487) class_2520.read(type, in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public class_2540 method_10793(class_1799 stack) {
        if (stack.method_7960()) return writeBoolean(false);
        writeBoolean(true);
        method_10804(class_7923.field_41178.method_10206(stack.method_7909()));
        writeByte(stack.method_7947());
        return method_10794(stack.method_7969());
    }

    public class_1799 method_10819() {
        if (!readBoolean()) return class_1799.field_8037;
        class_1799 stack = new class_1799(class_7923.field_41178.method_10200(method_10816()), readByte());
        stack.method_7980(method_10798());
        return stack;
    }

    public class_2540 method_10805(class_2561 text) { return method_10788(class_5250.toJson(text).toString(), 262144); }

    public class_2561 method_10808() { return class_5250.fromJson(JsonParser.parseString(method_10800(262144))); }
}
