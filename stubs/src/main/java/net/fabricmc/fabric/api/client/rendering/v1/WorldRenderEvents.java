// Stand-in for Fabric API WorldRenderEvents (fired by standin.ClientHost.render()).
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

/**
 * Only five of Fabric's world render events exist here; the library also has AFTER_SETUP,
 * AFTER_TRANSLUCENT, BEFORE_DEBUG_RENDER and block-outline events.
 */
public final class WorldRenderEvents {
    public static final Event<Start> START = EventFactory.createArrayBacked(Start.class, ls -> c -> { for (Start l : ls) l.onStart(c); });
    public static final Event<BeforeEntities> BEFORE_ENTITIES = EventFactory.createArrayBacked(BeforeEntities.class, ls -> c -> { for (BeforeEntities l : ls) l.beforeEntities(c); });
    public static final Event<AfterEntities> AFTER_ENTITIES = EventFactory.createArrayBacked(AfterEntities.class, ls -> c -> { for (AfterEntities l : ls) l.afterEntities(c); });
    public static final Event<Last> LAST = EventFactory.createArrayBacked(Last.class, ls -> c -> { for (Last l : ls) l.onLast(c); });
    public static final Event<End> END = EventFactory.createArrayBacked(End.class, ls -> c -> { for (End l : ls) l.onEnd(c); });

    @FunctionalInterface public interface Start { void onStart(WorldRenderContext context); }
    @FunctionalInterface public interface BeforeEntities { void beforeEntities(WorldRenderContext context); }
    @FunctionalInterface public interface AfterEntities { void afterEntities(WorldRenderContext context); }
    @FunctionalInterface public interface Last { void onLast(WorldRenderContext context); }
    @FunctionalInterface public interface End { void onEnd(WorldRenderContext context); }
}
