// Stand-in for Minecraft 1.20.1 Text (intermediary class_2561); getString() gives the text as a user reads it.
package net.minecraft;

import com.mojang.brigadier.Message;

public interface class_2561 extends Message, class_5348 {
    static class_5250 method_43470(String text) { return new class_5250(text, null, null); }

    static class_5250 method_43471(String key) { return new class_5250(null, key, new Object[0]); }

    static class_5250 method_43469(String key, Object... args) { return new class_5250(null, key, args); }

    static class_5250 method_43473() { return new class_5250("", null, null); }

    class_5250 method_27661();

    default class_5481 method_30937() {
        String s = getString();
        return () -> s;
    }
}
