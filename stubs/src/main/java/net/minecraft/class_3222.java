// Stand-in for Minecraft 1.20.1 ServerPlayerEntity (intermediary class_3222); messages go to standin.Messages.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    public class_3244 field_13987;
    /** Operator level (the host's own player gets 4). */
    public int permissionLevel;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, world.method_43126(), 0f, profile);
        field_13995 = server;
    }

    public class_3218 method_51469() { return (class_3218) method_37908(); }
    /**
     * Read from a settable field here; Minecraft asks the server for the profile's operator level.
     */
    public boolean method_5687(int level) { return permissionLevel >= level; }
    public class_2168 method_5671() { return new class_2168(this, method_19538(), new class_241(method_36455(), method_36454()), method_51469(), permissionLevel, field_13995); }

    @Override
    public void method_7353(class_2561 message, boolean overlay) { standin.Messages.send(this, message, overlay); }

    public void method_43496(class_2561 message) { method_7353(message, false); }

    /** Host: uses the held item as the server does (UseItemCallback first, then the item); a use with a duration then runs in tick. */
    public class_1269 useItem(class_1268 hand) {
        class_1799 held = method_5998(hand);
        class_1271<class_1799> r = UseItemCallback.EVENT.invoker().interact(this, method_37908(), hand);
        if (r.method_5467() == class_1269.field_5811) r = held.method_7913(method_37908(), this, hand);
        if (r.method_5466() != held) method_6122(hand, r.method_5466());
        return r.method_5467();
    }

    public boolean method_7336(class_1934 mode) {
        if (gameMode == mode) return false;
        gameMode = mode;
        class_1656 a = method_31549();
        a.field_7477 = mode == class_1934.field_9220;
        a.field_7478 = a.field_7480 = a.field_7477 || mode == class_1934.field_9219;
        a.field_7479 = mode == class_1934.field_9219 || a.field_7479 && a.field_7478;
        return true;
    }

    /**
     * Same-world moves set the position directly here; Minecraft goes through the network
     * handler's teleport request.
     */
    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        if (world != method_37908()) {
            ((class_3218) method_37908()).removeEntity(this);
            world.method_8649(this);
        }
        method_5808(x, y, z, yaw, pitch);
    }
}
