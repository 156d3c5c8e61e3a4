// Stand-in for Minecraft 1.20.1 ClientConnection (intermediary class_2535): its channel is the client side's packet receiver.
package net.minecraft;

import java.util.function.BiConsumer;

public class class_2535 {
    /** Receives the packets sent to this connection's player; null means no channel (packets go nowhere). */
    public BiConsumer<class_2960, class_2540> channel;

    public class_2535(class_2598 side) {}
}
