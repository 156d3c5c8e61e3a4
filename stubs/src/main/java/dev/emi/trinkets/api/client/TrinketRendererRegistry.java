// Stand-in for the Trinkets client API TrinketRendererRegistry.
package dev.emi.trinkets.api.client;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_1792;

public final class TrinketRendererRegistry {
    private static final Map<class_1792, TrinketRenderer> RENDERERS = new HashMap<>();

    public static void registerRenderer(class_1792 item, TrinketRenderer renderer) { RENDERERS.put(item, renderer); }
    /** Each registered item with its renderer (the host's player renderer draws worn trinkets with them). */
    public static void each(java.util.function.BiConsumer<class_1792, TrinketRenderer> action) { RENDERERS.forEach(action); }
}
