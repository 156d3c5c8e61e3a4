// Stand-in for Minecraft 1.20.1 LivingEntity (intermediary class_1309).
package net.minecraft;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public abstract class class_1309 extends class_1297 {
    private final class_5131 attributes;
    private final Map<class_1291, class_1293> effects = new HashMap<>();
    private final class_4095<?> brain = new class_4095<>();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private float health;
    private boolean dead;
    private float lastDamage;
    private class_1309 attacker;
    private class_1268 activeHand;
    private int itemUseTimeLeft;
    public int field_6213, field_6235; // deathTime, hurtTime
    public float field_6283, field_6241, field_6259; // body yaw, head yaw, prev head yaw
    public float field_6212, field_6227, field_6250; // sideways, upward, forward input
    protected boolean field_6282; // jumping
    private boolean sleeping;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        attributes = new class_5131(class_5135.method_26873(type));
        health = method_6063();
    }

    public static class_5132.class_5133 method_26827() {
        return class_5132.method_26861().method_26867(class_5134.field_23716).method_26867(class_5134.field_23718)
            .method_26867(class_5134.field_23719).method_26867(class_5134.field_23724).method_26867(class_5134.field_23725);
    }

    public class_4095<?> method_18868() { return brain; }
    public class_5819 method_6051() { return field_5974; }
    public class_5131 method_6127() { return attributes; }
    public class_1324 method_5996(class_1320 attribute) { return attributes.method_26842(attribute); }
    public double method_26825(class_1320 attribute) { return attributes.method_26852(attribute); }
    public double method_26826(class_1320 attribute) { return attributes.method_26864(attribute); }

    public float method_6032() { return health; }
    public void method_6033(float health) { this.health = Math.max(0f, Math.min(health, method_6063())); }
    public final float method_6063() { return (float) method_26825(class_5134.field_23716); }
    public void method_6025(float amount) { if (health > 0) method_6033(health + amount); }
    public boolean method_29504() { return health <= 0f; }
    @Override public boolean method_5863() { return !method_31481(); }
    @Override public boolean method_5805() { return !method_31481() && health > 0f; }
    public class_1310 method_6046() { return class_1310.field_6290; }
    public int method_6096() { return (int) Math.floor(method_26825(class_5134.field_23724)); }
    public boolean method_6094() { return false; }
    /**
     * This stub fixes the value at 0.42, while Minecraft scales it by the block's jump velocity
     * multiplier.
     */
    protected float method_6106() { return 0.42f; }
    public float method_49476() { return 0.6f; }
    public boolean method_26319(class_3610 fluid) { return false; }
    /**
     * This stub ignores Jump Boost, while Minecraft subtracts the effect's level plus one from the
     * distance before applying the multiplier.
     */
    protected int method_23329(float fallDistance, float damageMultiplier) {
        return (int) Math.ceil((fallDistance - 3f) * damageMultiplier);
    }
    public boolean method_18395(class_1309 target) { return !(target instanceof class_1657 p && (p.method_7325() || p.method_7337())); }
    public boolean method_33190() { return true; }
    public boolean method_6101() { return false; }
    public boolean method_6128() { return false; }
    public boolean method_6113() { return sleeping; }
    public void method_18400() { sleeping = false; }
    public class_1306 method_6068() { return class_1306.field_6183; }
    public void method_6100(boolean jumping) { field_6282 = jumping; }

    protected class_3414 method_6011(class_1282 source) { return null; }
    protected class_3414 method_6002() { return null; }
    public void method_20236(class_1268 hand) {}

    public class_1309 method_6065() { return attacker; }
    public void method_6015(class_1309 attacker) { this.attacker = attacker; }
    /** Line of sight: the line between the two eyes (at most 128 blocks), walked in tenths of a block, stops at the first solid block. */
    public boolean method_6057(class_1297 entity) {
        if (entity.method_37908() != method_37908()) return false;
        class_243 from = method_33571(), to = entity.method_33571();
        double distance = from.method_1022(to);
        if (distance > 128) return false;
        // Minecraft raycasts against block collision shapes, while this stub tests whole-block
        // solidity at sampled points.
        for (int i = 0, n = (int) Math.ceil(distance * 10); i <= n; i++) {
            class_243 at = from.method_35590(to, n == 0 ? 0 : (double) i / n);
            if (method_37908().method_8320(class_2338.method_49637(at.field_1352, at.field_1351, at.field_1350)).method_51367()) return false;
        }
        return true;
    }
    public void method_6104(class_1268 hand) { method_23667(hand, false); }
    public void method_23667(class_1268 hand, boolean fromServerPlayer) {}
    public void method_6005(double strength, double x, double z) {
        // Knockback resistance is not applied here, while Minecraft scales strength by one minus
        // it and does nothing when the result is zero or less.
        class_243 v = method_18798(), k = new class_243(x, 0, z).method_1029().method_1021(strength);
        method_18800(v.field_1352 / 2 - k.field_1352, method_24828() ? Math.min(0.4, v.field_1351 / 2 + strength) : v.field_1351, v.field_1350 / 2 - k.field_1350);
    }
    public boolean method_6121(class_1297 target) {
        // Only the attack-damage attribute is dealt here, without the enchantment bonus, knockback
        // and fire that Minecraft's mob attack adds.
        return target.method_5643(method_48923().method_48812(this), (float) method_26825(class_5134.field_23721));
    }
    public class_8109 method_48923() { return method_37908().method_48963(); }

    // --- damage and death
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (method_5679(source) || method_37908().field_9236 || method_29504()) return false;
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        float dealt = amount;
        if (field_6008 > 10) {
            if (amount <= lastDamage) return false;
            dealt = amount - lastDamage;
        } else {
            field_6008 = 20;
            field_6235 = 10;
        }
        lastDamage = amount;
        if (source.method_5529() instanceof class_1309 a) method_6015(a);
        // Armor, Protection, Resistance and absorption do not reduce the amount here, as they do
        // in Minecraft.
        health = Math.max(0f, health - dealt);
        if (method_29504() && !method_6095(source)) method_6078(source);
        return true;
    }

    /**
     * This is always false here, while Minecraft checks both hands for a totem of undying.
     */
    private boolean method_6095(class_1282 source) { return false; }

    public void method_6078(class_1282 source) {
        if (dead) return;
        dead = true;
        // Looting is fixed at 0 here, while Minecraft takes it from a player attacker's weapon.
        method_6099(source, 0, true);
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
    }

    protected void method_6099(class_1282 source, int lootingMultiplier, boolean allowDrops) {}

    protected void method_6108() {
        if (++field_6213 >= 20 && !method_37908().field_9236 && !(this instanceof class_1657)) method_5650(class_5529.field_26998);
    }

    @Override
    protected void onLanding(float fallDistance) {
        int damage = method_23329(fallDistance, 1f);
        if (damage > 0) method_5643(method_48923().method_48827(), damage);
    }

    // --- effects
    public final boolean method_6092(class_1293 effect) { return method_37222(effect, null); }
    public boolean method_37222(class_1293 effect, class_1297 source) {
        class_1293 old = effects.get(effect.method_5579());
        // Minecraft upgrades the current instance in place, possibly keeping the old one hidden,
        // while this stub replaces it with the new one outright.
        if (old != null && effect.method_5578() <= old.method_5578() && effect.method_5584() <= old.method_5584()) return false;
        effects.put(effect.method_5579(), effect);
        effect.method_5579().apply(this, effect.method_5578());
        return true;
    }
    public boolean method_6059(class_1291 effect) { return effects.containsKey(effect); }
    public java.util.Collection<class_1293> method_6026() { return effects.values(); }
    public class_1293 method_6112(class_1291 effect) { return effects.get(effect); }
    public boolean method_6016(class_1291 effect) {
        if (effects.remove(effect) == null) return false;
        effect.apply(this, -1);
        return true;
    }

    // --- equipment and item use
    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }
    public class_1799 method_5998(class_1268 hand) { return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171); }
    public void method_6122(class_1268 hand, class_1799 stack) { method_5673(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171, stack); }
    public class_1799 method_6047() { return method_5998(class_1268.field_5808); }
    public class_1799 method_6079() { return method_5998(class_1268.field_5810); }
    public boolean method_6115() { return activeHand != null; }
    public class_1799 method_6030() { return activeHand == null ? class_1799.field_8037 : method_5998(activeHand); }
    public int method_6014() { return itemUseTimeLeft; }
    public void method_6019(class_1268 hand) {
        // Minecraft ignores the call when the hand is empty or an item is already in use, but this
        // stub always starts.
        activeHand = hand;
        itemUseTimeLeft = method_5998(hand).method_7935();
    }
    public void method_6021() { activeHand = null; itemUseTimeLeft = 0; }

    // --- ticking
    @Override
    public void method_5773() {
        super.method_5773();
        method_6007();
        double dx = method_23317() - field_6014, dz = method_23321() - field_5969;
        float bodyTo = field_6283;
        if (dx * dx + dz * dz > 0.0025f) { // moving: the body turns to the way it goes (backwards when walking back)
            float way = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f, off = Math.abs(class_3532.method_15393(method_36454()) - way);
            bodyTo = 95f < off && off < 265f ? way - 180f : way;
        }
        turnHead(bodyTo);
    }

    /** turnHead: the body turns 30% toward bodyTo, then is kept within 75 degrees of the yaw, and pulled further in past 50. */
    private void turnHead(float bodyTo) {
        field_6283 += class_3532.method_15393(bodyTo - field_6283) * 0.3f;
        float off = Math.max(-75f, Math.min(75f, class_3532.method_15393(method_36454() - field_6283)));
        field_6283 = method_36454() - off;
        if (off * off > 2500f) field_6283 += off * 0.2f;
    }

    @Override
    public void method_5670() {
        super.method_5670();
        if (method_29504()) method_6108();
        else if (method_5869()) { // air supply: under water it runs out unless the entity can breathe there
            // Respiration and Water Breathing are not checked here, unlike in Minecraft.
            if (!method_6094()) method_5855(method_5669() - 1);
            if (method_5669() == -20) {
                method_5855(0);
                method_5643(method_48923().method_48824(), 2f);
            }
        } else if (method_5669() < 300) method_5855(Math.min(method_5669() + 4, 300));
        if (field_6235 > 0) field_6235--;
        if (field_6008 > 0) field_6008--;
        effects.values().removeIf(e -> {
            if (e.method_5585(this, () -> {})) return false;
            e.method_5579().apply(this, -1);
            return true;
        });
        if (activeHand != null && --itemUseTimeLeft <= 0) {
            class_1268 hand = activeHand;
            method_6021();
            if (!method_37908().field_9236) method_6122(hand, method_5998(hand).method_7910(method_37908(), this));
        }
    }

    public void method_6007() {
        if (!method_6062()) {
            if (!method_37908().field_9236) method_6023();
            if (field_6282 && method_24828()) method_6043();
        }
        method_6091(new class_243(field_6212, field_6227, field_6250));
    }

    /** Turns the movement input into velocity along the facing, then moves. */
    public void method_6091(class_243 input) {
        double speed = method_24828() ? method_26825(class_5134.field_23719) : method_49484();
        if (input.method_1027() > 1.0E-7) {
            class_243 v = input.method_1029().method_1021(speed);
            double sin = Math.sin(Math.toRadians(method_36454())), cos = Math.cos(Math.toRadians(method_36454()));
            method_5762(v.field_1352 * cos - v.field_1350 * sin, 0, v.field_1350 * cos + v.field_1352 * sin);
        }
        move();
    }

    protected float method_49484() { return 0.02f; }

    protected boolean method_6062() { return method_29504(); }
    protected void method_6023() {}
    protected void method_6043() {
        class_243 v = method_18798();
        method_18800(v.field_1352, method_6106(), v.field_1350);
        if (method_5624()) { // a sprint jump pushes forward
            double yaw = Math.toRadians(method_36454());
            method_5762(-Math.sin(yaw) * 0.2, 0, Math.cos(yaw) * 0.2);
        }
        method_24830(false);
    }

    // --- saving
    @Override
    public void method_5652(class_2487 nbt) {
        // Only health and attributes are saved here, while Minecraft also writes effects, hurt and
        // death timers, absorption and more.
        nbt.method_10548("Health", health);
        nbt.method_10566("Attributes", attributes.method_26850());
    }

    @Override
    public void method_5749(class_2487 nbt) {
        if (nbt.method_10545("Attributes")) attributes.method_26851(nbt.method_10554("Attributes", 10));
        if (nbt.method_10545("Health")) method_6033(nbt.method_10583("Health"));
    }
}
