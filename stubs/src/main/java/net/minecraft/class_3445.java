// Stand-in for Minecraft 1.20.1 Stat (intermediary class_3445): a stat type and the value it counts.
package net.minecraft;

public class class_3445<T> {
    private final class_3448<T> type;
    private final T value;

    class_3445(class_3448<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    @Override public String toString() { return type.name + ":" + value; }
}
