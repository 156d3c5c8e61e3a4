// Stand-in for Fabric API ServerTickEvents (fired by MinecraftServer.tick()).
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;

/**
 * Fabric also has start-of-tick and per-world tick events.
 */
public final class ServerTickEvents {
    public static final Event<EndTick> END_SERVER_TICK = EventFactory.createArrayBacked(EndTick.class, ls -> s -> { for (EndTick l : ls) l.onEndTick(s); });

    @FunctionalInterface public interface EndTick { void onEndTick(MinecraftServer server); }
}
