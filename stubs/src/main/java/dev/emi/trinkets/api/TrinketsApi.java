// Stand-in for Trinkets' TrinketsApi (common side).
package dev.emi.trinkets.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.class_1309;

public final class TrinketsApi {
    // Keyed by UUID: a server player and its local client player share one component, as if synced.
    private static final Map<UUID, TrinketComponent> COMPONENTS = new HashMap<>();

    public static Optional<TrinketComponent> getTrinketComponent(class_1309 entity) {
        return Optional.of(COMPONENTS.computeIfAbsent(entity.method_5667(), uuid -> new TrinketComponent()));
    }
}
