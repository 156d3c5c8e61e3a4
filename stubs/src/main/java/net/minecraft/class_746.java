// Stand-in for Minecraft 1.20.1 ClientPlayerEntity (intermediary class_746): the local player, same id and UUID as its server player.
package net.minecraft;

public class class_746 extends class_742 {
    public class_746(class_638 world, class_3222 serverPlayer) {
        super(world, serverPlayer.method_7334());
        method_5838(serverPlayer.method_5628());
    }
}
