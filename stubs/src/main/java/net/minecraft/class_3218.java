// Stand-in for Minecraft 1.20.1 ServerWorld (intermediary class_3218): ticks its entities and fires the entity events.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 implements class_5281 {
    private final MinecraftServer server;
    private final class_26 persistentStates = new class_26();
    private final class_3215 chunkManager = new class_3215();

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(key, server.method_30611(), false);
        this.server = server;
    }

    @Override public MinecraftServer method_8503() { return server; }
    @Override public class_3218 method_8410() { return this; }
    @Override public long method_8412() { return 0L; }
    public class_26 method_17983() { return persistentStates; }
    public class_3215 method_14178() { return chunkManager; }

    @Override
    public List<class_3222> method_18456() {
        List<class_3222> out = new ArrayList<>();
        for (class_1297 e : entities.values()) if (e instanceof class_3222 p) out.add(p);
        return out;
    }

    public class_1297 method_14190(UUID uuid) {
        for (class_1297 e : entities.values()) if (e.method_5667().equals(uuid)) return e;
        return null;
    }

    /** Adds the entity and starts tracking it (both ways for a player). */
    @Override
    public boolean method_8649(class_1297 entity) {
        if (entity.method_31481()) return false;
        List<class_1297> others = new ArrayList<>(entities.values());
        super.method_8649(entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        for (class_1297 o : others) {
            if (o instanceof class_3222 p) EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(entity, p);
            if (entity instanceof class_3222 p) EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(o, p);
        }
        return true;
    }

    void removeEntity(class_1297 entity) { entities.remove(entity.method_5628()); }

    /**
     * Sends the particles to each player within 32 blocks; the client of that player adds them to its world (count
     * particles spread by dx dy dz with speed, or for count 0 one moving by speed × dx dy dz). Gives how many players got them.
     */
    public int method_14199(class_2394 particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (class_3222 p : method_18456()) {
            if (p.method_5649(x, y, z) >= 32 * 32) continue;
            sent++;
            standin.ClientHost c = standin.ClientHost.current;
            if (c == null || c.serverPlayer != p) continue; // a player without a client (a dummy): the packet goes nowhere
            class_5819 r = c.world.field_9229;
            if (count == 0) c.world.method_8406(particle, x, y, z, speed * dx, speed * dy, speed * dz);
            for (int i = 0; i < count; i++)
                c.world.method_8406(particle, x + r.method_43059() * dx, y + r.method_43059() * dy, z + r.method_43059() * dz,
                    r.method_43059() * speed, r.method_43059() * speed, r.method_43059() * speed);
        }
        return sent;
    }

    /** One game tick: time moves on, every entity ticks, removed ones leave. */
    public void tick() {
        time++;
        timeOfDay++;
        for (class_1297 e : new ArrayList<>(entities.values())) if (!e.method_31481()) e.method_5773();
        entities.values().removeIf(class_1297::method_31481);
    }
}
