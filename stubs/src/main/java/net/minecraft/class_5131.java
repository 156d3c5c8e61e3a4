// Stand-in for Minecraft 1.20.1 AttributeContainer (intermediary class_5131): instances made on first use from the defaults.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_5131 {
    private final class_5132 defaults;
    private final Map<class_1320, class_1324> instances = new HashMap<>();

    public class_5131(class_5132 defaults) { this.defaults = defaults; }

    /**
     * An attribute missing from the defaults gets an instance at the attribute's own default here;
     * Minecraft gives null.
     */
    public class_1324 method_26842(class_1320 attribute) {
        return instances.computeIfAbsent(attribute, a -> new class_1324(a, defaults.values.getOrDefault(a, a.method_6169())));
    }

    /** The tracked instances made so far (what the server syncs to the client). */
    public List<class_1324> tracked() {
        List<class_1324> out = new ArrayList<>();
        for (class_1324 i : instances.values()) if (i.method_6198().method_6168()) out.add(i);
        return out;
    }

    public double method_26852(class_1320 attribute) { return method_26842(attribute).method_6194(); }
    public double method_26864(class_1320 attribute) { return method_26842(attribute).method_6201(); }

    /** Saves base values and persistent modifiers. */
    public class_2499 method_26850() {
        class_2499 list = new class_2499();
        for (class_1324 i : instances.values()) {
            class_2487 a = new class_2487();
            a.method_10582("Name", i.method_6198().method_26830());
            a.method_10549("Base", i.method_6201());
            class_2499 mods = new class_2499();
            for (UUID id : i.persistent) {
                class_1322 m = i.modifiers.get(id);
                class_2487 t = new class_2487();
                t.method_25927("UUID", id);
                t.method_10582("Name", m.method_6185());
                t.method_10549("Amount", m.method_6186());
                t.method_10569("Operation", m.method_6182().ordinal());
                mods.add(t);
            }
            a.method_10566("Modifiers", mods);
            list.add(a);
        }
        return list;
    }

    /**
     * Updates only instances already made; Minecraft looks each saved attribute up in the registry
     * and creates its instance.
     */
    public void method_26851(class_2499 list) {
        for (int n = 0; n < list.size(); n++) {
            class_2487 a = (class_2487) list.get(n);
            for (class_1324 i : instances.values()) {
                if (!i.method_6198().method_26830().equals(a.method_10558("Name"))) continue;
                i.method_6192(a.method_10574("Base"));
                class_2499 mods = a.method_10554("Modifiers", 10);
                for (int k = 0; k < mods.size(); k++) {
                    class_2487 t = (class_2487) mods.get(k);
                    i.method_6200(t.method_25926("UUID"));
                    i.method_26837(new class_1322(t.method_25926("UUID"), t.method_10558("Name"), t.method_10574("Amount"), class_1322.class_1323.values()[t.method_10550("Operation")]));
                }
            }
        }
    }
}
