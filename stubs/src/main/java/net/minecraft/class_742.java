// Stand-in for Minecraft 1.20.1 AbstractClientPlayerEntity (intermediary class_742).
package net.minecraft;

import com.mojang.authlib.GameProfile;

/**
 * The skin and model are fixed here; Minecraft picks both per player.
 */
public abstract class class_742 extends class_1657 {
    public class_742(class_638 world, GameProfile profile) { super(world, new class_2338(0, 0, 0), 0.0f, profile); }

    public String method_3121() { return "default"; }

    public class_2960 method_3117() { return new class_2960("textures/entity/player/wide/steve.png"); }
}
