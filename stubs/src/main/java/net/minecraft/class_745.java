// Stand-in for Minecraft 1.20.1 OtherClientPlayerEntity (intermediary class_745): another player as a client sees it, same id and UUID as its server player.
package net.minecraft;

public class class_745 extends class_742 {
    public class_745(class_638 world, class_3222 serverPlayer) {
        super(world, serverPlayer.method_7334());
        method_5838(serverPlayer.method_5628());
    }
}
