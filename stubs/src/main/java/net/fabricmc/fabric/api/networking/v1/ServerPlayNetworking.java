// Stand-in for Fabric API ServerPlayNetworking: receivers by channel id; send() hands a copy to the player's client channel (or keeps it for the client to come).
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();

    public static boolean registerGlobalReceiver(class_2960 id, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    public static void send(class_3222 player, class_2960 id, class_2540 buf) {
        var connection = player.field_13987.field_14127;
        class_2540 copy = buf.copy();
        if (connection.channel != null) connection.channel.accept(id, copy);
        else connection.waiting.add(() -> connection.channel.accept(id, copy));
    }

    /** Host: a packet from the player's client (ClientPlayNetworking.send) reaches the server receiver, if any. */
    public static void receive(class_3222 player, class_2960 id, class_2540 buf) {
        PlayChannelHandler h = RECEIVERS.get(id);
        if (h != null) h.receive(player.field_13995, player, player.field_13987, buf.copy(), null);
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender responseSender);
    }
}
