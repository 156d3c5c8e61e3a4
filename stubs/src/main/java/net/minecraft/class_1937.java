// Stand-in for Minecraft 1.20.1 World (intermediary class_1937): entities, a sparse block store over a flat world, time (no weather).
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1936 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, new class_2960("overworld"));
    public final boolean field_9236; // isClient
    public final class_5819 field_9229 = class_5819.method_43047();
    private final class_5321<class_1937> key;
    private final class_5455 registries;
    private final class_8109 damageSources;
    private final class_2874 dimension = new class_2874(true);
    protected final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    protected long time, timeOfDay;
    private class_1267 difficulty = class_1267.field_5802;

    protected class_1937(class_5321<class_1937> key, class_5455 registries, boolean isClient) {
        this.key = key;
        this.registries = registries;
        this.field_9236 = isClient;
        this.damageSources = new class_8109(registries);
    }

    public class_5321<class_1937> method_27983() { return key; }
    public class_5455 method_30349() { return registries; }
    public class_8109 method_48963() { return damageSources; }
    public class_2874 method_8597() { return dimension; }
    /**
     * No server is returned here, even for a server world; in Minecraft a server world returns its
     * server.
     */
    public MinecraftServer method_8503() { return null; }
    public class_1266 method_8404(class_2338 pos) { return new class_1266(); }
    /**
     * The spawn point is fixed here; Minecraft reads it from the world properties.
     */
    public class_2338 method_43126() { return new class_2338(0, 64, 0); }

    // --- time
    public long method_8510() { return time; }
    public long method_8532() { return timeOfDay; }
    public void method_29199(long timeOfDay) { this.timeOfDay = timeOfDay; }
    /**
     * Night here is ticks 13000 to 22999 of each day, so 30000 gives 6000, which is day; Minecraft
     * uses ambient darkness, which rain and thunder also raise.
     */
    public boolean method_8530() { long t = Math.floorMod(timeOfDay, 24000L); return t < 13000 || t >= 23000; }
    public float method_8430(float delta) { return 0f; }
    public float method_30274(float delta) {
        double d = Math.floorMod(timeOfDay, 24000L) / 24000.0 - 0.25;
        if (d < 0) d += 1;
        return (float) ((d * 2 + (0.5 - Math.cos(d * Math.PI) / 2)) / 3);
    }
    @Override public class_1267 method_8407() { return difficulty; }

    // --- blocks: bedrock at the bottom, stone, dirt, grass at y=63, air above, unless set
    @Override public int method_31607() { return -64; }
    @Override public int method_31600() { return 320; }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 set = blocks.get(pos);
        if (set != null) return set;
        int y = pos.method_10264();
        // Outside the height range this gives air; Minecraft gives void air there.
        class_2248 b = y > 63 || y < -64 ? class_2246.field_10124 : y == 63 ? class_2246.field_10219 : y >= 59 ? class_2246.field_10566 : y > -64 ? class_2246.field_10340 : class_2246.field_9987;
        return b.method_9564();
    }

    @Override public class_3610 method_8316(class_2338 pos) { return method_8320(pos).method_26227(); }

    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        // The flags are ignored and any position, even one out of range, is stored and reported
        // set; Minecraft returns false for such positions and sends updates by the flags.
        blocks.put(new class_2338(pos.method_10263(), pos.method_10264(), pos.method_10260()), state);
        return true;
    }

    @Override
    public boolean method_8311(class_2338 pos) {
        // Only air counts as open here; Minecraft asks the light engine, so sky light can pass
        // through glass or leaves.
        for (int y = pos.method_10264() + 1; y < method_31600(); y++)
            if (!method_8320(new class_2338(pos.method_10263(), y, pos.method_10260())).method_26215()) return false;
        return true;
    }

    /** Sky light only: 15 under open sky, 0 under cover. */
    public int method_8314(class_1944 type, class_2338 pos) {
        return type == class_1944.field_9284 && method_8311(pos) ? 15 : 0;
    }

    @Override public int method_22339(class_2338 pos) { return method_8314(class_1944.field_9284, pos) > 0 ? (method_8530() ? 15 : 4) : 0; }

    // --- entities
    public boolean method_8649(class_1297 entity) {
        entity.setWorld(this);
        entities.put(entity.method_5628(), entity);
        return true;
    }

    public class_1297 method_8469(int id) { return entities.get(id); }

    public List<? extends class_1657> method_18456() {
        List<class_1657> out = new ArrayList<>();
        for (class_1297 e : entities.values()) if (e instanceof class_1657 p) out.add(p);
        return out;
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities.values())
            if (type.isInstance(e) && e.method_5829().method_994(box) && predicate.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        return method_8390(class_1297.class, box, e -> e != except && predicate.test(e));
    }

    // --- effects the stand-in accepts and drops
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {}
    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance) {}
    public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {}
}
