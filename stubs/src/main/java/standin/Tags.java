// Stand-in host helper: resolves a TagKey to the ids listed in data/<ns>/tags/<dir>/<path>.json (all copies merged).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_2960;
import net.minecraft.class_6862;

public final class Tags {
    private static final Map<String, Set<class_2960>> CACHE = new ConcurrentHashMap<>();
    private static final Map<String, String> LEGACY_DIRS = Map.of("block", "blocks", "fluid", "fluids", "entity_type", "entity_types");

    public static boolean contains(class_6862<?> tag, class_2960 id) {
        return id != null && ids(dir(tag), tag.id()).contains(id);
    }

    private static String dir(class_6862<?> tag) {
        String path = tag.registry().method_29177().method_12832();
        return LEGACY_DIRS.getOrDefault(path, path);
    }

    private static Set<class_2960> ids(String dir, class_2960 tag) {
        String key = dir + "|" + tag;
        Set<class_2960> cached = CACHE.get(key);
        if (cached != null) return cached;
        Set<class_2960> out = new HashSet<>();
        CACHE.put(key, out); // guards against cycles
        for (JsonElement file : Resources.json("data/" + tag.method_12836() + "/tags/" + dir + "/" + tag.method_12832() + ".json")) {
            JsonObject obj = file.getAsJsonObject();
            if (obj.has("replace") && obj.get("replace").getAsBoolean()) out.clear();
            for (JsonElement e : obj.getAsJsonArray("values")) {
                // Every listed id is kept here, whether or not it is registered and whatever its
                // "required" flag says; Minecraft's tag loader skips missing optional entries and
                // fails on missing required ones.
                String v = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                if (v.startsWith("#")) out.addAll(ids(dir, new class_2960(v.substring(1))));
                else out.add(new class_2960(v));
            }
        }
        return out;
    }
}
