// Stand-in for Fabric API ServerPlayerEvents (fired by MinecraftServer.respawn()).
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3222;

public final class ServerPlayerEvents {
    public static final Event<CopyFrom> COPY_FROM = EventFactory.createArrayBacked(CopyFrom.class, ls -> (o, n, a) -> { for (CopyFrom l : ls) l.copyFromPlayer(o, n, a); });
    public static final Event<AfterRespawn> AFTER_RESPAWN = EventFactory.createArrayBacked(AfterRespawn.class, ls -> (o, n, a) -> { for (AfterRespawn l : ls) l.afterRespawn(o, n, a); });

    @FunctionalInterface public interface CopyFrom { void copyFromPlayer(class_3222 oldPlayer, class_3222 newPlayer, boolean alive); }
    @FunctionalInterface public interface AfterRespawn { void afterRespawn(class_3222 oldPlayer, class_3222 newPlayer, boolean alive); }
}
