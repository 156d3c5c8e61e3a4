// Stand-in for Minecraft 1.20.1 ServerCommandSource (intermediary class_2168): who runs a command, where, with what level.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final class_1297 entity;
    private final class_243 position;
    private final class_241 rotation;
    private final class_3218 world;
    private final int level;
    private final MinecraftServer server;

    public class_2168(class_1297 entity, class_243 position, class_241 rotation, class_3218 world, int level, MinecraftServer server) {
        this.entity = entity;
        this.position = position;
        this.rotation = rotation;
        this.world = world;
        this.level = level;
        this.server = server;
    }

    public class_1297 method_9228() { return entity; }

    public class_3222 method_44023() { return entity instanceof class_3222 p ? p : null; }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (entity instanceof class_3222 p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public class_243 method_9222() { return position; }

    public class_241 method_9210() { return rotation; }

    public class_3218 method_9225() { return world; }

    public MinecraftServer method_9211() { return server; }

    public boolean method_9259(int level) { return this.level >= level; }

    /**
     * The broadcast flag is ignored and operators get nothing; Minecraft relays the feedback to
     * them when it is set.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) { send(feedback.get()); }

    public void method_9213(class_2561 message) { send(class_2561.method_43473().method_10852(message).method_27692(class_124.field_1061)); }

    private void send(class_2561 text) {
        if (entity instanceof class_3222 player) player.method_43496(text);
        else standin.Messages.send(null, text, false);
    }
}
