// Stand-in for Minecraft 1.20.1 PlayerManager (intermediary class_3324): the online players, login, logout, respawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();
    /** Player data saved at logout (the world's playerdata), read back at the next login. */
    private final java.util.Map<UUID, class_2487> playerData = new java.util.HashMap<>();

    public class_3324(MinecraftServer server) { this.server = server; }

    public List<class_3222> method_14571() { return players; }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 p : players) if (p.method_5667().equals(uuid)) return p;
        return null;
    }

    public class_3222 method_14566(String name) {
        for (class_3222 p : players) if (p.method_7334().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** Login: the saved data is read, the player joins the list and its world, then JOIN fires. */
    public void method_14570(class_2535 connection, class_3222 player) {
        class_2487 saved = playerData.get(player.method_5667());
        if (saved != null) player.method_5651(saved);
        class_3244 handler = new class_3244(server, connection, player);
        players.add(player);
        player.method_51469().method_8649(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, null, server);
    }

    /** Logout: DISCONNECT fires, the player's data is saved, then it leaves its world and the list. */
    public void method_14611(class_3222 player) {
        if (!players.contains(player)) return;
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        playerData.put(player.method_5667(), player.method_5647(new class_2487()));
        player.method_5650(class_1297.class_5529.field_26999);
        player.method_51469().removeEntity(player);
        players.remove(player);
    }

    /** Respawn: a fresh player takes the old one's place (keeping id, name and connection) at the world spawn. */
    public class_3222 method_14556(class_3222 old, boolean alive) {
        class_3222 player = new class_3222(server, old.method_51469(), old.method_7334());
        player.permissionLevel = old.permissionLevel;
        new class_3244(server, old.field_13987.field_14127, player);
        player.method_5838(old.method_5628());
        ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(old, player, alive);
        old.method_5650(class_1297.class_5529.field_26999);
        old.method_51469().removeEntity(old);
        players.set(players.indexOf(old), player);
        player.method_51469().method_8649(player);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, player, alive);
        return player;
    }
}
