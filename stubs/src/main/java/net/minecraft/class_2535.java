// Stand-in for Minecraft 1.20.1 ClientConnection (intermediary class_2535): its channel is the client side's packet receiver.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class class_2535 {
    /** Receives the packets sent to this connection's player; null while no client is there. */
    public BiConsumer<class_2960, class_2540> channel;
    /** Packets sent while no client was there: the player's client gets them when it comes, as if it had been there all along. */
    public final List<Runnable> waiting = new ArrayList<>();

    public class_2535(class_2598 side) {}
}
