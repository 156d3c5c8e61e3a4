// Stand-in for Fabric API KeyBindingHelper (class_304 keeps every binding by its translation key).
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    public static class_304 registerKeyBinding(class_304 binding) { return binding; }
}
