// Stand-in for Minecraft 1.20.1 TrackTargetGoal (intermediary class_1405): keeps a target while it is alive and in range.
package net.minecraft;

public abstract class class_1405 extends class_1352 {
    protected final class_1308 mob;

    protected class_1405(class_1308 mob) { this.mob = mob; }

    @Override
    public boolean method_6266() {
        class_1309 t = mob.method_5968();
        double range = mob.method_26825(class_5134.field_23717);
        return t != null && t.method_5805() && mob.method_18395(t) && mob.method_5858(t) <= range * range;
    }

    @Override public void method_6270() { mob.method_5980(null); }
}
