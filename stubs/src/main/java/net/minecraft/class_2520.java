// Stand-in for Minecraft 1.20.1 NbtElement (intermediary class_2520).
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface class_2520 {
    byte method_10711();

    class_2520 method_10707();

    void method_10713(DataOutput out) throws IOException;

    static class_2520 read(byte type, DataInput in) throws IOException {
        if (type == 10) return class_2487.readPayload(in);
        if (type == 9) return class_2499.readPayload(in);
        return NbtPrimitive.readPayload(type, in);
    }
}
