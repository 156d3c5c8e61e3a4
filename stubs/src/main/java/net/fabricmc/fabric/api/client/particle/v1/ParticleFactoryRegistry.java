// Stand-in for Fabric API ParticleFactoryRegistry: one sprite per texture listed in assets/<ns>/particles/<path>.json.
package net.fabricmc.fabric.api.client.particle.v1;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_1058;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_2960;
import net.minecraft.class_707;
import net.minecraft.class_7923;

public final class ParticleFactoryRegistry {
    private static final ParticleFactoryRegistry INSTANCE = new ParticleFactoryRegistry();
    private final Map<class_2396<?>, PendingParticleFactory<?>> pending = new HashMap<>();
    private final Map<class_2396<?>, class_707<?>> factories = new HashMap<>();

    public static ParticleFactoryRegistry getInstance() { return INSTANCE; }

    /**
     * Only the sprite-based overload exists, while Fabric also accepts a plain particle factory.
     */
    public <T extends class_2394> void register(class_2396<T> type, PendingParticleFactory<T> factory) { pending.put(type, factory); }

    /** The factory for a type, made on first use with the sprites of its particle JSON; null when none is registered. */
    @SuppressWarnings("unchecked")
    public <T extends class_2394> class_707<T> factory(class_2396<T> type) {
        PendingParticleFactory<T> p = (PendingParticleFactory<T>) pending.get(type);
        if (p == null) return null;
        return (class_707<T>) factories.computeIfAbsent(type, t -> p.create(sprites(class_7923.field_41180.method_10221(t))));
    }

    /**
     * Reads the JSON from the class path on first use and wraps each listed id in a sprite, while
     * Fabric takes sprites from the particle atlas when resources reload.
     */
    private static FabricSpriteProvider sprites(class_2960 id) {
        List<class_1058> list = new ArrayList<>();
        InputStream in = ParticleFactoryRegistry.class.getClassLoader().getResourceAsStream("assets/" + id.method_12836() + "/particles/" + id.method_12832() + ".json");
        if (in != null) {
            try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                for (JsonElement e : JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("textures")) list.add(new class_1058(new class_2960(e.getAsString())));
            } catch (Exception e) {
                throw new IllegalStateException("bad particle json for " + id, e);
            }
        }
        return () -> list;
    }

    @FunctionalInterface
    public interface PendingParticleFactory<T extends class_2394> {
        class_707<T> create(FabricSpriteProvider provider);
    }
}
