// Stand-in for Fabric API ClientPlayNetworking: receivers by channel id; send() reaches the server receiver.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import standin.ClientHost;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();

    public static boolean registerGlobalReceiver(class_2960 id, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    /** To the server as the local client's player; dropped without a client. */
    public static void send(class_2960 id, class_2540 buf) {
        ClientHost host = ClientHost.current;
        if (host != null) ServerPlayNetworking.receive(host.serverPlayer, id, buf);
    }

    /** Host: a packet from the server (already a copy) reaches the client receiver, if any. */
    public static void receive(ClientHost host, class_2960 id, class_2540 buf) {
        PlayChannelHandler h = RECEIVERS.get(id);
        if (h != null) h.receive(host.client, host.handler, buf, null);
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }
}
