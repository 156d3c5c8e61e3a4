// Stand-in for Minecraft 1.20.1 MinecraftServer: one overworld, a player list, the command manager and the tick loop.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.biome.v1.BiomeModificationContext;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2170;
import net.minecraft.class_2535;
import net.minecraft.class_2540;
import net.minecraft.class_2598;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5455;
import net.minecraft.class_6880;
import net.minecraft.class_7157;

public class MinecraftServer implements Executor {
    private final class_5455 registries = new class_5455();
    private final class_3218 overworld;
    private final class_3324 playerManager = new class_3324(this);
    private class_2170 commandManager;
    private GameProfile hostProfile;
    private int ticks;

    public MinecraftServer() { overworld = new class_3218(this, class_1937.field_25179); }

    /** Host: applies the biome modifications to the overworld's biomes, fires SERVER_STARTING and makes the command manager (which fires CommandRegistrationCallback). */
    public void start() {
        for (class_6880<class_1959> b : overworld.method_14178().method_12129().method_12098().method_28443())
            BiomeModifications.apply(new BiomeSelectionContext(((class_6880.class_6883<class_1959>) b).key(), b.comp_349()), new BiomeModificationContext(b.comp_349()));
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        commandManager = new class_2170(class_2170.class_5364.field_25421, new class_7157());
    }

    /** Host: fires SERVER_STOPPING. */
    public void stop() { ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this); }

    /** Host: one server tick. */
    public void tick() {
        ticks++;
        overworld.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Host: logs a player in at spawn; with a client channel it is the host's own player (op level 4), else a dummy. */
    public class_3222 join(String name, BiConsumer<class_2960, class_2540> clientChannel) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
        class_3222 player = new class_3222(this, overworld, profile);
        class_2535 connection = new class_2535(class_2598.field_11941);
        if (clientChannel != null) {
            hostProfile = profile;
            player.permissionLevel = 4;
        }
        playerManager.method_14570(connection, player);
        connection.channel = clientChannel; // once logged in: what the login sent waits on the connection for the client
        return player;
    }

    public int method_3780() { return ticks; }
    public class_3324 method_3760() { return playerManager; }
    public class_2170 method_3734() { return commandManager; }
    public class_5455 method_30611() { return registries; }
    public class_3218 method_30002() { return overworld; }
    public Iterable<class_3218> method_3738() { return List.of(overworld); }
    public boolean method_19466(GameProfile profile) { return profile.equals(hostProfile); }

    @Override public void execute(Runnable task) { task.run(); }
}
