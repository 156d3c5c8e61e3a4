// Stand-in for Minecraft 1.20.1 CreeperEntity (intermediary class_1548): swells near its target and explodes when the fuse runs out.
package net.minecraft;

public class class_1548 extends class_1588 {
    private int fuseSpeed = -1, currentFuseTime;
    private final int fuseTime = 30;

    public class_1548(class_1299<? extends class_1548> type, class_1937 world) { super(type, world); }

    public void method_7005(int fuseSpeed) { this.fuseSpeed = fuseSpeed; }

    @Override
    public void method_5773() {
        if (method_5805()) {
            currentFuseTime = Math.max(0, currentFuseTime + fuseSpeed);
            if (currentFuseTime >= fuseTime) {
                currentFuseTime = fuseTime;
                method_7006();
            }
        }
        super.method_5773();
    }

    @Override
    protected void method_5958() {
        class_1309 t = method_5968();
        method_7005(t != null && method_5858(t) < 9.0 ? 1 : -1);
    }

    private void method_7006() {
        if (method_37908().field_9236) return;
        // Only removes the creeper in this stub; CreeperEntity first creates an explosion, larger
        // when charged.
        method_31472();
    }
}
