// Stand-in for Minecraft 1.20.1 MobEntity (intermediary class_1308).
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    protected int field_6194; // experiencePoints
    protected final class_1355 field_6201 = new class_1355(); // goalSelector
    protected final class_1355 field_6185 = new class_1355(); // targetSelector
    protected class_1408 field_6189; // navigation
    protected class_1333 field_6206; // lookControl
    private final class_1335 moveControl = new class_1335();
    private final class_1334 jumpControl = new class_1334();
    private class_1309 target;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        field_6189 = new class_1408(this);
        field_6206 = new class_1333(this);
        if (world != null && !world.field_9236) method_5959();
    }

    public static class_5132.class_5133 method_26828() {
        return class_1309.method_26827().method_26868(class_5134.field_23717, 16.0).method_26867(class_5134.field_23721);
    }

    protected void method_5959() {}

    public class_1408 method_5942() { return field_6189; }
    public class_1333 method_5988() { return field_6206; }
    public class_1335 method_5962() { return moveControl; }
    public class_1334 method_5993() { return jumpControl; }
    public class_1309 method_5968() { return target; }
    public void method_5980(class_1309 target) { this.target = target; }
    public boolean method_5987() { return false; }
    public int method_5945() { return 4; }
    public boolean method_5979(class_1936 world, class_3730 reason) { return true; }
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 reason, class_1315 entityData, class_2487 nbt) { return entityData; }
    /**
     * Volume and pitch are fixed at 1 here, while Minecraft uses the mob's sound volume and a
     * randomized pitch.
     */
    public void method_5966() {
        class_3414 sound = method_5994();
        if (sound != null) method_5783(sound, 1f, 1f);
    }
    protected class_3414 method_5994() { return null; }

    @Override
    protected final void method_6023() {
        field_6185.method_6275();
        field_6201.method_6275();
        field_6189.method_6360();
        // Minecraft then ticks the move, look and jump controls, but this stub stops here.
        method_5958();
    }

    protected void method_5958() {}
}
