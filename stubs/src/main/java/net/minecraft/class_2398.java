// Stand-in for Minecraft 1.20.1 ParticleTypes (intermediary class_2398): the vanilla particles the mod names (ids best effort).
package net.minecraft;

import com.mojang.brigadier.StringReader;
import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import org.joml.Vector3f;

public final class class_2398 {
    /**
     * Reads a block raw id and gives that block's default state, to match the write in class_2388,
     * not Minecraft's state ids.
     */
    public static final class_2396<class_2388> field_11217 = complex("block",
            (type, buf) -> new class_2388(type, class_7923.field_41175.method_10200(buf.method_10816()).method_9564()));
    public static final class_2396<class_2392> field_11218 = complex("item", (type, buf) -> new class_2392(type, buf.method_10819()));
    public static final class_2396<class_2390> field_11212 = complex("dust",
            (type, buf) -> new class_2390(new Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat()), buf.readFloat()));
    public static final class_2400 field_11202 = simple("splash");
    public static final class_2400 field_11251 = simple("smoke");
    public static final class_2400 field_11237 = simple("large_smoke");
    public static final class_2400 field_11239 = simple("lava");
    public static final class_2400 field_11240 = simple("flame");
    public static final class_2400 field_22247 = simple("soul_fire_flame");
    public static final class_2400 field_23114 = simple("soul");
    public static final class_2400 field_27783 = simple("small_flame");

    private static class_2400 simple(String id) {
        return class_2378.method_10230(class_7923.field_41180, new class_2960(id), new class_2400(false));
    }

    private static <T extends class_2394> class_2396<T> complex(String id, java.util.function.BiFunction<class_2396<T>, class_2540, T> read) {
        return class_2378.method_10230(class_7923.field_41180, new class_2960(id), FabricParticleTypes.complex(new class_2394.class_2395<T>() {
            // Parsing from a command string always throws here; Minecraft's factories read the
            // block, item or colour arguments.
            @Override public T method_10296(class_2396<T> t, StringReader reader) { throw new UnsupportedOperationException("particle arguments"); }

            @Override public T method_10297(class_2396<T> t, class_2540 buf) { return read.apply(t, buf); }
        }));
    }
}
