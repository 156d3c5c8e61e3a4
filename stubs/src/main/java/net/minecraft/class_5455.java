// Stand-in for Minecraft 1.20.1 DynamicRegistryManager (intermediary class_5455): static registries, plus ones read from data/ JSON.
package net.minecraft;

public class class_5455 {
    static { class_7923.field_41175.hashCode(); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        synchronized (class_2378.ROOT) {
            class_2378<?> r = class_2378.ROOT.get(key);
            // A registry missing from the root is made on request here; Minecraft's get throws
            // IllegalStateException instead.
            if (r == null) r = new class_2378<>((class_5321) key, id -> load(key, (class_2960) id));
            return (class_2378<E>) r;
        }
    }

    private static Object load(class_5321<?> registry, class_2960 id) {
        String path = "data/" + id.method_12836() + "/" + registry.method_29177().method_12832() + "/" + id.method_12832() + ".json";
        if (standin.Resources.json(path).isEmpty()) return null;
        if (registry == class_7924.field_42534) return new class_8110();
        throw new IllegalStateException("No stand-in reader for entries of " + registry);
    }
}
