// Stand-in for Minecraft 1.20.1 PlacementModifierType (intermediary class_6798).
package net.minecraft;

import com.mojang.serialization.Codec;

@FunctionalInterface
public interface class_6798<P extends class_6797> {
    Codec<P> codec();
}
