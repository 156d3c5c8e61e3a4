// Stand-in for Minecraft 1.20.1 PlacedFeature (intermediary class_6796): a configured feature and its placement modifiers, read from the data/ JSON;
// also registers the two vanilla placement modifier types such JSON names here (minecraft:heightmap, minecraft:biome).
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;
import standin.Resources;

public class class_6796 {
    private final class_5321<class_6796> key;
    private final class_3031<class_3037> feature;
    private final class_3037 config;
    private final List<class_6797> placement = new ArrayList<>();

    static {
        // the top of the blocks at x z (WORLD_SURFACE_WG, the stand-in's only heightmap for placement)
        modifier("heightmap", (c, pos) -> {
            int y = c.method_34383().method_31600();
            while (y > c.method_34383().method_31607() && c.method_34383().method_8320(new class_2338(pos.method_10263(), y - 1, pos.method_10260())).method_26215()) y--;
            return Stream.of(new class_2338(pos.method_10263(), y, pos.method_10260()));
        });
        // kept where the biome there has this placed feature
        modifier("biome", (c, pos) -> {
            class_1959 biome = c.method_39653().biome(c.method_34383().method_8410(), pos.method_10263() >> 4, pos.method_10260() >> 4).comp_349();
            class_5321<class_6796> key = c.method_39646().orElseThrow().key;
            return Arrays.stream(class_2893.class_2895.values()).anyMatch(s -> biome.features(s).contains(key)) ? Stream.of(pos) : Stream.empty();
        });
    }

    private class_6796(class_5321<class_6796> key, class_3031<class_3037> feature, class_3037 config) {
        this.key = key;
        this.feature = feature;
        this.config = config;
    }

    /** The placed feature of that key: data/<ns>/worldgen/placed_feature/<path>.json, and the configured feature it names. */
    @SuppressWarnings("unchecked")
    public static class_6796 load(class_5321<class_6796> key) {
        JsonObject placed = json("placed_feature", key.method_29177());
        JsonObject configured = json("configured_feature", new class_2960(placed.get("feature").getAsString()));
        class_3031<class_3037> feature = (class_3031<class_3037>) class_7923.field_41144.method_10223(new class_2960(configured.get("type").getAsString()));
        class_6796 out = new class_6796(key, feature, feature.codec.parse(JsonOps.INSTANCE, configured.get("config")).result().orElseThrow());
        for (JsonElement e : placed.getAsJsonArray("placement")) {
            class_6798<?> type = class_7923.field_41148.method_10223(new class_2960(e.getAsJsonObject().get("type").getAsString()));
            out.placement.add(type.codec().parse(JsonOps.INSTANCE, e).result().orElseThrow());
        }
        return out;
    }

    private static JsonObject json(String dir, class_2960 id) {
        List<JsonElement> found = Resources.json("data/" + id.method_12836() + "/worldgen/" + dir + "/" + id.method_12832() + ".json");
        if (found.isEmpty()) throw new IllegalArgumentException("no " + dir + " " + id);
        return found.get(0).getAsJsonObject();
    }

    /** Generates at origin: each placement modifier turns the positions into new ones, then the feature runs at each; true if it placed anywhere. */
    public boolean method_39644(class_5281 world, class_2794 generator, class_5819 random, class_2338 origin) {
        class_5444 context = new class_5444(world, generator, this);
        Stream<class_2338> positions = Stream.of(origin);
        for (class_6797 m : placement) positions = positions.flatMap(p -> m.method_14452(context, random, p));
        return positions.map(p -> feature.method_13151(new class_5821<>(world, random, p, config))).reduce(false, Boolean::logicalOr);
    }

    private interface Placement { Stream<class_2338> positions(class_5444 context, class_2338 pos); }

    private static void modifier(String id, Placement placement) {
        class_2960 typeId = new class_2960(id);
        class_6797 modifier = new class_6797() {
            @Override public Stream<class_2338> method_14452(class_5444 context, class_5819 random, class_2338 pos) { return placement.positions(context, pos); }
            @Override public class_6798<?> method_39615() { return class_7923.field_41148.method_10223(typeId); }
        };
        class_2378.method_10230(class_7923.field_41148, typeId, (class_6798<class_6797>) () -> Codec.unit(modifier));
    }
}
