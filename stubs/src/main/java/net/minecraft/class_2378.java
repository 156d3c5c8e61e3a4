// Stand-in for Minecraft 1.20.1 Registry (intermediary class_2378): a map id <-> value with raw ids and tag-aware entries.
package net.minecraft;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class class_2378<T> implements Iterable<T> {
    static final Map<class_5321<?>, class_2378<?>> ROOT = new LinkedHashMap<>();
    private final class_5321<? extends class_2378<T>> key;
    private final Function<class_2960, T> loader;
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();
    private final List<T> byRawId = new ArrayList<>();

    class_2378(class_5321<? extends class_2378<T>> key, Function<class_2960, T> loader) {
        this.key = key;
        this.loader = loader;
        ROOT.put(key, this);
    }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        return method_39197(registry, class_5321.method_29179(registry.key, id), entry);
    }

    public static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T entry) {
        if (registry.byId.containsKey(key.method_29177()))
            throw new IllegalStateException("Adding duplicate key '" + key + "' to registry " + registry.key);
        class_6880.class_6883<V> ref = new class_6880.class_6883<>(key, entry);
        registry.byId.put(key.method_29177(), ref);
        // A value that is already registered is not refused: it gets a second raw id and its
        // reverse lookup moves to the new key, whereas Minecraft's registry refuses duplicate
        // values.
        registry.byValue.put(entry, ref);
        registry.byRawId.add(entry);
        return entry;
    }

    public class_2960 method_10221(T value) {
        class_6880.class_6883<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().method_29177();
    }

    public T method_10223(class_2960 id) {
        class_6880.class_6883<T> ref = ref(id);
        return ref == null ? null : ref.comp_349();
    }

    public boolean method_10250(class_2960 id) { return ref(id) != null; }

    public class_6880.class_6883<T> method_40290(class_5321<T> key) {
        class_6880.class_6883<T> ref = ref(key.method_29177());
        if (ref == null) throw new IllegalStateException("Missing key in " + this.key + ": " + key);
        return ref;
    }

    public class_6880<T> method_47983(T value) {
        class_6880.class_6883<T> ref = byValue.get(value);
        // An unregistered value gets a reference with a null key here, where Minecraft returns a
        // direct entry.
        return ref != null ? ref : new class_6880.class_6883<>(null, value);
    }

    public int method_10206(T value) { return byRawId.indexOf(value); }

    public T method_10200(int rawId) { return rawId >= 0 && rawId < byRawId.size() ? byRawId.get(rawId) : null; }

    @Override public Iterator<T> iterator() { return byRawId.iterator(); }

    private class_6880.class_6883<T> ref(class_2960 id) {
        class_6880.class_6883<T> ref = byId.get(id);
        // A missing id is passed to the loader, and a non-null result is registered under that id,
        // so a lookup can add entries; Minecraft's registries never add on lookup.
        if (ref == null && loader != null) {
            T loaded = loader.apply(id);
            if (loaded != null) {
                method_39197(this, class_5321.method_29179(key, id), loaded);
                ref = byId.get(id);
            }
        }
        return ref;
    }
}
