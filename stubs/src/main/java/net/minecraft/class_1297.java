// Stand-in for Minecraft 1.20.1 Entity (intermediary class_1297).
package net.minecraft;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    private static int nextId;
    private final class_1299<?> type;
    private class_1937 world;
    private int id = ++nextId;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    public double field_6014, field_6036, field_5969; // prevX/Y/Z
    private float yaw, pitch;
    public float field_5982; // prevYaw
    private class_243 velocity = class_243.field_1353;
    private boolean onGround;
    public int field_6012; // age
    public boolean field_27857; // inPowderSnow
    protected final class_5819 field_5974 = class_5819.method_43047();
    protected final class_2945 field_6011 = new class_2945();
    public float field_6017; // fallDistance
    public boolean field_6037, field_6007; // velocityModified, velocityDirty
    public int field_6008; // timeUntilRegen
    private class_5529 removal;
    private final Set<String> tags = new HashSet<>();
    private int fireTicks;
    private boolean sneaking, sprinting;
    private int air = 300;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        method_5693();
    }

    protected void method_5693() {}

    public class_1299<?> method_5864() { return type; }
    public class_1937 method_37908() { return world; }
    void setWorld(class_1937 world) { this.world = world; }
    public MinecraftServer method_5682() { return world == null ? null : world.method_8503(); }
    public int method_5628() { return id; }
    public void method_5838(int id) { this.id = id; }
    public UUID method_5667() { return uuid; }
    public class_2561 method_5477() { return type.method_5897(); }
    public class_2561 method_5476() { return method_5477(); }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public double method_23320() { return y + method_5751(); }
    public double method_23323(double heightScale) { return y + method_17682() * heightScale; }
    public int method_31477() { return (int) Math.floor(x); }
    public int method_31478() { return (int) Math.floor(y); }
    public int method_31479() { return (int) Math.floor(z); }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public class_243 method_33571() { return new class_243(x, method_23320(), z); }
    /**
     * Ignores tickDelta and gives the current eye position; Minecraft interpolates from the
     * previous position.
     */
    public class_243 method_5836(float tickDelta) { return method_33571(); }
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }
    public float method_17681() { return type.width; }
    public float method_17682() { return type.height; }
    public float method_5751() { return method_17682() * 0.85f; }
    public float method_5871() { return 0f; }
    public class_238 method_5829() {
        double w = method_17681() / 2.0;
        return new class_238(x - w, y, z - w, x + w, y + method_17682(), z + w);
    }

    public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void method_33574(class_243 pos) { method_5814(pos.field_1352, pos.field_1351, pos.field_1350); }
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        method_36456(yaw);
        method_36457(pitch);
        method_38785();
    }
    /** Makes the previous position and rotation equal to the current ones. */
    public void method_38785() {
        field_6014 = x; field_6036 = y; field_5969 = z;
        field_5982 = yaw;
    }

    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    public void method_36457(float pitch) { this.pitch = pitch; }

    /** Turns by a mouse movement: 0.15 degrees per unit, pitch kept within -90..90. */
    public void method_5872(double cursorDeltaX, double cursorDeltaY) {
        // Unlike Minecraft, the previous yaw is not shifted along with the turn.
        method_36457(Math.max(-90f, Math.min(90f, pitch + (float) cursorDeltaY * 0.15f)));
        method_36456(yaw + (float) cursorDeltaX * 0.15f);
    }
    public class_243 method_5720() { return method_5828(1f); }
    /**
     * Ignores tickDelta; Minecraft interpolates between the previous and current pitch and yaw.
     */
    public class_243 method_5828(float tickDelta) { return class_243.method_1030(pitch, yaw); }

    public class_243 method_18798() { return velocity; }
    public void method_18799(class_243 velocity) { this.velocity = velocity; }
    public void method_18800(double x, double y, double z) { method_18799(new class_243(x, y, z)); }
    public void method_5762(double x, double y, double z) { method_18800(velocity.field_1352 + x, velocity.field_1351 + y, velocity.field_1350 + z); }
    public boolean method_24828() { return onGround; }
    public void method_24830(boolean onGround) { this.onGround = onGround; }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double method_5858(class_1297 other) { return method_5649(other.x, other.y, other.z); }
    public float method_5739(class_1297 other) { return (float) Math.sqrt(method_5858(other)); }

    public boolean method_5805() { return !method_31481(); }
    public boolean method_31481() { return removal != null; }
    public void method_5650(class_5529 reason) { removal = reason; }
    public void method_31472() { method_5650(class_5529.field_26999); }

    public Set<String> method_5752() { return tags; }
    public boolean method_5780(String tag) { return tags.add(tag); }

    public boolean method_5715() { return sneaking; }
    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }
    public boolean method_5624() { return sprinting; }
    public void method_5728(boolean sprinting) { this.sprinting = sprinting; }
    public boolean method_5767() { return false; }

    public boolean method_7325() { return false; }
    public boolean method_16914() { return false; }
    public void method_32876(class_5712 event) {}
    public int method_5669() { return air; }
    public void method_5855(int air) { this.air = air; }
    public class_243 method_30950(float delta) {
        return new class_243(field_6014 + (x - field_6014) * delta, field_6036 + (y - field_6036) * delta, field_5969 + (z - field_5969) * delta);
    }

    public boolean method_5809() { return fireTicks > 0; }
    public int method_20802() { return fireTicks; }
    public void method_5639(int seconds) { fireTicks = Math.max(fireTicks, seconds * 20); }

    /**
     * Any fluid in the feet block counts, lava included; Minecraft tracks water contact from the
     * bounding box.
     */
    public boolean method_5799() { return !world.method_8316(method_24515()).method_15769(); }
    public boolean method_5869() { return !world.method_8316(class_2338.method_49637(x, method_23320(), z)).method_15769(); }
    public boolean method_5637() { return method_5799(); }
    public boolean method_5771() { return false; }
    public float method_5718() { return world.method_22339(class_2338.method_49637(x, method_23320(), z)) / 15f; }

    public class_1297 method_5854() { return null; }
    public boolean method_5765() { return false; }
    public boolean method_5863() { return false; }

    public boolean method_5643(class_1282 source, float amount) { return false; }
    public boolean method_5679(class_1282 source) { return method_31481(); }

    public void method_5783(class_3414 sound, float volume, float pitch) {
        world.method_43128(null, x, y, z, sound, class_3419.field_15254, volume, pitch);
    }

    public class_1542 method_5775(class_1799 stack) { return method_5699(stack, 0f); }
    public class_1542 method_5699(class_1799 stack, float yOffset) {
        if (stack.method_7960() || world.field_9236) return null;
        // The item gets no default pickup delay here, unlike Minecraft's dropStack.
        class_1542 item = new class_1542(world, x, y + yOffset, z, stack);
        world.method_8649(item);
        return item;
    }

    /** Clips a movement against solid blocks below (the stand-in only resolves downward moves); a fluid holds up a living entity that can walk on it. */
    public static class_243 method_20736(class_1297 entity, class_243 movement, class_238 box, class_1937 world, List<class_265> shapes) {
        if (movement.field_1351 >= 0) return movement;
        double cx = (box.field_1323 + box.field_1320) / 2, cz = (box.field_1321 + box.field_1324) / 2;
        // Unlike Minecraft's whole-box test, only the column under the box centre is scanned: for
        // minY 64.0 falling 0.5, block 63 alone is tried, and a solid one gives 63 + 1 - 64 = 0.
        for (int by = (int) Math.floor(box.field_1322) - 1; by >= Math.floor(box.field_1322 + movement.field_1351); by--) {
            if (collides(entity, world, class_2338.method_49637(cx, by, cz)))
                return new class_243(movement.field_1352, by + 1 - box.field_1322, movement.field_1350);
        }
        return movement;
    }

    /** A solid block, or a fluid's surface that the living entity can walk on (class_1309.method_26319). */
    private static boolean collides(class_1297 entity, class_1937 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        class_3610 fluid = state.method_26227();
        return state.method_51367() || !fluid.method_15769() && world.method_8316(pos.method_10084()).method_15769() && entity instanceof class_1309 l && l.method_26319(fluid);
    }

    public void method_5773() { method_5670(); }

    public void method_5670() {
        method_38785();
        if (fireTicks > 0) { // burning hurts once a second, on the server, outside lava
            if (!world.field_9236 && fireTicks % 20 == 0 && !method_5771()) method_5643(world.method_48963().onFire(), 1f);
            // Fire immunity is not checked; Minecraft takes 4 fire ticks a tick from fire-immune
            // entities without harm.
            fireTicks--;
        }
        field_6012++;
    }

    /** Moves by the velocity, falls under gravity and lands on solid blocks; a block ahead at the feet stops it, or it steps up when its step height (method_49476) reaches. */
    protected void move() {
        class_243 v = velocity;
        if (!onGround || v.field_1351 > 0) v = new class_243(v.field_1352, v.field_1351 - 0.08, v.field_1350);
        class_243 m = method_20736(this, v, method_5829(), world, List.of());
        boolean landed = m.field_1351 != v.field_1351;
        if (m.field_1352 != 0 || m.field_1350 != 0) {
            class_2338 ahead = class_2338.method_49637(x + m.field_1352, y + m.field_1351, z + m.field_1350);
            if (collides(this, world, ahead)) {
                float step = (onGround || landed) && this instanceof class_1309 l ? l.method_49476() : 0f;
                // With y 64.0 a block ahead at 64 needs a rise of 1, so a living entity climbs it
                // only with step height 1 or more.
                if (ahead.method_10264() + 1 - y <= step && !collides(this, world, ahead.method_10084()) && !collides(this, world, ahead.method_10086(2)))
                    m = new class_243(m.field_1352, ahead.method_10264() + 1 - y, m.field_1350);
                else m = new class_243(0, m.field_1351, 0);
            }
        }
        method_5814(x + m.field_1352, y + m.field_1351, z + m.field_1350);
        if (landed) {
            if (!onGround) onLanding(field_6017);
            field_6017 = 0;
            onGround = true;
        } else {
            onGround = v.field_1351 == 0 && collides(this, world, class_2338.method_49637(x, y - 0.01, z));
            if (m.field_1351 < 0) field_6017 -= (float) m.field_1351;
        }
        // Ground friction is fixed at 0.546 (0.91 drag times 0.6 slipperiness) rather than read
        // from the block below.
        double friction = onGround ? 0.546 : 0.91;
        velocity = new class_243(m.field_1352 * friction, landed ? 0 : v.field_1351 * 0.98, m.field_1350 * friction);
    }

    protected void onLanding(float fallDistance) {}

    public void method_5652(class_2487 nbt) {}
    public void method_5749(class_2487 nbt) {}

    public class_2487 method_5647(class_2487 nbt) {
        // Only the UUID and subclass data are written; Minecraft also saves position, motion,
        // rotation, fire, air and tags.
        nbt.method_25927("UUID", uuid);
        method_5652(nbt);
        return nbt;
    }

    public void method_5651(class_2487 nbt) {
        if (nbt.method_10545("UUID")) uuid = nbt.method_25926("UUID");
        method_5749(nbt);
    }

    /** Entity.RemovalReason. */
    public enum class_5529 { field_26998, field_26999 }
}
