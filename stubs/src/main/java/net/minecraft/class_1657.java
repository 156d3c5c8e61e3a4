// Stand-in for Minecraft 1.20.1 PlayerEntity (intermediary class_1657).
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();
    protected class_1702 field_7493 = new class_1702(); // hungerManager
    protected class_1934 gameMode = class_1934.field_9215;
    private int lastAttackAge = -100;

    public class_1657(class_1937 world, class_2338 pos, float yaw, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        this.uuid = profile.getId();
        method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, yaw, 0f);
    }

    public GameProfile method_7334() { return profile; }
    @Override public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); }
    public class_1661 method_31548() { return inventory; }
    public class_1656 method_31549() { return abilities; }
    public class_1702 method_7344() { return field_7493; }
    public boolean method_7337() { return gameMode == class_1934.field_9220; }
    @Override public boolean method_7325() { return gameMode == class_1934.field_9219; }
    public void method_7353(class_2561 message, boolean overlay) {}
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {}
    public void method_7259(class_3445<?> stat) {}
    /**
     * Always true in this stub; PlayerEntity checks the scoreboard team's friendly-fire setting.
     */
    public boolean method_7256(class_1657 other) { return true; }
    public boolean method_7348(class_1664 part) { return true; }
    public boolean method_7317() { return method_6032() > 0 && method_6032() < method_6063(); }
    public boolean method_7332(boolean ignoreHunger) { return abilities.field_7480 || ignoreHunger || field_7493.method_7587(); }
    /**
     * Fixed at 1 in this stub; PlayerEntity uses the held tool's speed with enchantment, effect,
     * water and off-ground penalties.
     */
    public float method_7351(class_2680 state) { return 1f; }
    public void method_7358(boolean skipSleepTimer, boolean updateSleepingPlayers) { method_18400(); }
    /**
     * Uses a fixed 5-tick cooldown in this stub; PlayerEntity divides by 20 / attack speed ticks,
     * so only the default speed of 4.0 gives the same 5.
     */
    public float method_7261(float baseTime) { return Math.min(1f, (field_6012 - lastAttackAge + baseTime) / 5f); }

    public void method_7322(float exhaustion) {
        if (!abilities.field_7480 && !method_37908().field_9236) field_7493.method_7583(exhaustion);
    }

    /** tickNewAi: a player's head turns with its yaw. */
    @Override
    protected void method_6023() { field_6241 = method_36454(); }

    @Override
    protected float method_49484() { return method_5624() ? 0.026f : 0.02f; }

    @Override
    public void method_6043() {
        super.method_6043();
        if (method_5624()) method_7322(0.2f);
        else method_7322(0.05f);
    }

    @Override
    public void method_6091(class_243 input) {
        double x = method_23317(), y = method_23318(), z = method_23321();
        super.method_6091(input);
        method_7282(method_23317() - x, method_23318() - y, method_23321() - z);
    }

    public void method_7282(double dx, double dy, double dz) {
        if (method_5765()) return;
        int cm = Math.round((float) Math.sqrt(dx * dx + dz * dz) * 100f);
        if (cm <= 0) return;
        if (method_5799()) method_7322(0.01f * cm * 0.01f);
        else if (method_5624()) method_7322(0.1f * cm * 0.01f);
    }

    public void method_7324(class_1297 target) {
        // Scales linearly with the cooldown h; PlayerEntity.attack uses 0.2 + 0.8·h², so at h =
        // 0.5 this stub gives 0.6 of the damage against 0.4 there.
        float damage = (float) method_26825(class_5134.field_23721) * (0.2f + 0.8f * method_7261(0.5f));
        lastAttackAge = field_6012;
        if (target.method_5643(method_48923().method_48802(this), damage)) method_7322(0.1f);
    }

    /** A right click on an entity: UseEntityCallback decides (the stand-in entities have no interaction of their own). */
    public class_1269 method_7287(class_1297 entity, class_1268 hand) {
        return UseEntityCallback.EVENT.invoker().interact(this, method_37908(), hand, entity, null);
    }

    public class_1542 method_7328(class_1799 stack, boolean throwRandomly) {
        if (stack.method_7960()) return null;
        class_1542 item = new class_1542(method_37908(), method_23317(), method_23320() - 0.3, method_23321(), stack.method_7972());
        item.method_18799(method_5720().method_1021(0.3));
        item.method_6982(40);
        method_37908().method_8649(item);
        return item;
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return switch (slot) {
            case field_6173 -> inventory.method_7391();
            case field_6171 -> inventory.field_7544.get(0);
            default -> inventory.field_7548.get(slot.ordinal() - 2);
        };
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        switch (slot) {
            case field_6173 -> inventory.field_7547.set(inventory.field_7545, stack);
            case field_6171 -> inventory.field_7544.set(0, stack);
            default -> inventory.field_7548.set(slot.ordinal() - 2, stack);
        }
    }

    @Override public void method_5652(class_2487 nbt) { super.method_5652(nbt); field_7493.method_7582(nbt); }
    @Override public void method_5749(class_2487 nbt) { super.method_5749(nbt); field_7493.method_7584(nbt); }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_37908().field_9236) return;
        field_7493.method_7588(this);
        for (int i = 0; i < inventory.method_5439(); i++) inventory.method_5438(i).method_7917(method_37908(), this, i, i == inventory.field_7545);
    }
}
