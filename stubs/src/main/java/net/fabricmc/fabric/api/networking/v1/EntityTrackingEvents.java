// Stand-in for Fabric API EntityTrackingEvents (fired by ServerWorld.spawnEntity for every player that now sees the entity).
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1297;
import net.minecraft.class_3222;

public final class EntityTrackingEvents {
    public static final Event<StartTracking> START_TRACKING = EventFactory.createArrayBacked(StartTracking.class, ls -> (e, p) -> { for (StartTracking l : ls) l.onStartTracking(e, p); });

    @FunctionalInterface public interface StartTracking { void onStartTracking(class_1297 trackedEntity, class_3222 player); }
}
