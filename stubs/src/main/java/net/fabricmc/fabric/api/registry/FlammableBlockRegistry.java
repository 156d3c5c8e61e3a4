// Stand-in for Fabric API FlammableBlockRegistry: entries are accepted (nothing burns in the stand-in world).
package net.fabricmc.fabric.api.registry;

import net.minecraft.class_2248;

public final class FlammableBlockRegistry {
    private static final FlammableBlockRegistry DEFAULT = new FlammableBlockRegistry();

    public static FlammableBlockRegistry getDefaultInstance() { return DEFAULT; }

    public void add(class_2248 block, int burnChance, int spreadChance) {}
}
