// Stand-in for Minecraft 1.20.1 ServerPlayNetworkHandler (intermediary class_3244).
package net.minecraft;

import java.util.Set;
import net.minecraft.server.MinecraftServer;

public class class_3244 {
    public class_3222 field_14140;
    public final class_2535 field_14127;
    private final MinecraftServer server;

    public class_3244(MinecraftServer server, class_2535 connection, class_3222 player) {
        this.server = server;
        this.field_14127 = connection;
        this.field_14140 = player;
        player.field_13987 = this;
    }

    /** Teleports the player; an axis in the flags is relative, the others absolute. */
    public void method_14360(double x, double y, double z, float yaw, float pitch, Set<class_2709> flags) {
        // No position packet is sent here; Minecraft sends one and awaits the client's
        // confirmation.
        class_3222 p = field_14140;
        p.method_5808(flags.contains(class_2709.field_12400) ? p.method_23317() + x : x,
            flags.contains(class_2709.field_12398) ? p.method_23318() + y : y,
            flags.contains(class_2709.field_12403) ? p.method_23321() + z : z, yaw, pitch);
    }

    /**
     * Reason ignored here.
     */
    public void method_10839(class_2561 reason) { server.method_3760().method_14611(field_14140); }
}
