// Stand-in host helper: the loader booted, one server with its overworld, the host's player (op level 4) and its client.
package standin;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.IntFunction;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

public final class Host {
    public final MinecraftServer server = new MinecraftServer();
    public final class_3218 world = server.method_30002();
    /** The played player and its client (switched by play and respawn). */
    public ClientHost client;
    public class_3222 player;

    /** Boots the loader once (mixins, then the main and client entrypoints), starts the server and logs the player in with its client. */
    public Host(String name) {
        StandInLauncher.boot();
        server.start();
        client = ClientHost.join(server, name);
        player = client.serverPlayer;
    }

    /** n game ticks: a server tick, then a client tick. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            client.tick();
        }
    }

    /** Runs a command line as the player, through the dispatcher the mod registered into; gives what the command returns. */
    public int command(String line) { return server.method_3734().method_44252(player.method_5671(), line); }

    public class_1297 entity(int id) { return world.method_8469(id); }

    /** Adds a mob of the type at x y z facing the player, set up as a summoned one. */
    public class_1297 spawn(class_1299<?> type, double x, double y, double z) {
        class_1297 e = type.method_5883(world);
        if (e == null) throw new IllegalArgumentException("cannot make " + class_7923.field_41177.method_10221(type));
        e.method_5808(x, y, z, player.method_36454() + 180f, 0f);
        if (e instanceof class_1308 mob) {
            mob.field_6241 = mob.field_6283 = mob.method_36454(); // as EntityType.create does
            mob.method_5943(world, world.method_8404(class_2338.method_49638(e.method_19538())), class_3730.field_16462, null, null);
        }
        world.method_8649(e);
        return e;
    }

    /** Turns the player, server and client side, so that its eyes look at the middle of the target's box (the crosshair target). */
    public void look(class_1297 target) {
        class_238 box = target.method_5829();
        class_243 eye = player.method_33571();
        double dx = (box.field_1323 + box.field_1320) / 2 - eye.field_1352, dy = (box.field_1322 + box.field_1325) / 2 - eye.field_1351, dz = (box.field_1321 + box.field_1324) / 2 - eye.field_1350;
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f, pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        for (class_1657 p : new class_1657[] {player, client.player}) {
            p.method_36456(yaw);
            p.method_36457(pitch);
            p.field_6241 = p.field_6283 = yaw;
        }
    }

    /** Uses the held item and, for a use that lasts, ticks until it finishes. */
    public void use() {
        player.useItem(class_1268.field_5808);
        while (player.method_6115()) tick(1);
    }

    /** The client takes over another online player: the current client ticks once (what its keys hold reaches the server), then disconnects (its player stays online), one joins for that player (JOIN fires, as at its login). */
    public void play(String name) {
        class_3222 p = server.method_3760().method_14566(name);
        if (p == null) throw new IllegalArgumentException("no player " + name + " online");
        client.tick();
        client.disconnect();
        client = new ClientHost(p);
        player = p;
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(p.field_13987, null, server);
    }

    /** The dead played player respawns through the player list; the client goes on with the new player, in the same perspective. */
    public void respawn() {
        if (!player.method_29504()) throw new IllegalArgumentException(player.method_7334().getName() + " is not dead");
        player = server.method_3760().method_14556(player, false);
        class_5498 view = client.client.field_1690.method_31044();
        client = new ClientHost(player);
        client.client.field_1690.method_31043(view);
    }

    /** The player breaks the block: each tick adds the block's breaking delta (from class_1657.method_7351) until it is whole; gives the ticks it took. */
    public int mine(class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        if (state.method_45474()) throw new IllegalArgumentException("nothing to mine at " + pos);
        int ticks = 0;
        for (float progress = 0; progress < 1; ticks++) {
            float delta = state.method_26165(player, world, pos);
            if (delta <= 0) throw new IllegalArgumentException(state + " cannot be broken");
            progress += delta;
            tick(1);
        }
        world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        return ticks;
    }

    /** Decorates the chunk through the overworld's generator; gives how many blocks of each kind now stand where they did not (the chunk and its neighbours). */
    public Map<String, Integer> generate(int chunkX, int chunkZ) {
        int x0 = (chunkX - 1) << 4, z0 = (chunkZ - 1) << 4, y0 = world.method_31607();
        IntFunction<class_2338> at = i -> new class_2338(x0 + i % 48, y0 + i / 2304, z0 + i / 48 % 48);
        class_2680[] before = new class_2680[2304 * (world.method_31600() - y0)];
        for (int i = 0; i < before.length; i++) before[i] = world.method_8320(at.apply(i));
        world.method_14178().method_12129().generateFeatures(world, chunkX, chunkZ);
        Map<String, Integer> placed = new TreeMap<>();
        for (int i = 0; i < before.length; i++) {
            class_2680 now = world.method_8320(at.apply(i));
            if (now != before[i]) placed.merge(class_7923.field_41175.method_10221(now.method_26204()).toString(), 1, Integer::sum);
        }
        return placed;
    }

    /** Leaves: the client disconnects, the player logs out, the server stops. */
    public void close() {
        client.disconnect();
        server.method_3760().method_14611(player);
        server.stop();
    }
}
