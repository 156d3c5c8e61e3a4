// Stand-in for Minecraft 1.20.1 BlockState (intermediary class_2680): a block plus property values; states are interned.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public class_2248 method_26204() { return block; }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) v;
    }

    /**
     * Unlike Minecraft, which throws when the block lacks the property, this adds it.
     */
    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        Map<class_2769<?>, Comparable<?>> next = new HashMap<>(values);
        next.put(property, value);
        return block.state(next);
    }

    public boolean method_27852(class_2248 block) { return this.block == block; }

    public boolean method_26164(class_6862<class_2248> tag) { return class_7923.field_41175.method_47983(block).method_40220(tag); }

    public boolean method_26215() { return block == class_2246.field_10124; }

    public boolean method_45474() { return block.settings.replaceable; }

    /**
     * Solid here just means not replaceable; Minecraft derives it from block settings and
     * collision shape.
     */
    public boolean method_51367() { return !block.settings.replaceable; }

    /** The share of the block one tick of breaking takes: the player's breaking speed (class_1657.method_7351) over hardness; no stand-in item is a tool. */
    public float method_26165(class_1657 player, class_1922 world, class_2338 pos) {
        float hardness = block.settings.hardness;
        return hardness < 0 ? 0f : player.method_7351(this) / hardness / (block.settings.toolRequired ? 100 : 30);
    }

    public class_3610 method_26227() { return block.method_9545(this); }

    public class_2464 method_26217() { return method_26215() ? class_2464.field_11455 : class_2464.field_11458; }

    @Override public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
