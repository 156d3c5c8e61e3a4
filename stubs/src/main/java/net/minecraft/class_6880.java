// Stand-in for Minecraft 1.20.1 RegistryEntry (intermediary class_6880) and its Reference (class_6883).
package net.minecraft;

public interface class_6880<T> {
    T comp_349();

    boolean method_40220(class_6862<T> tag);

    boolean method_40225(class_5321<T> key);

    /** A registered entry (or, with a null key, a direct one that is in no tag). */
    final class class_6883<T> implements class_6880<T> {
        private final class_5321<T> key;
        private final T value;

        public class_6883(class_5321<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public class_5321<T> key() { return key; }

        @Override public T comp_349() { return value; }

        @Override public boolean method_40220(class_6862<T> tag) {
            return key != null && standin.Tags.contains(tag, key.method_29177());
        }

        @Override public boolean method_40225(class_5321<T> key) { return this.key == key; }
    }
}
