// Stand-in for Minecraft 1.20.1 Camera (intermediary class_4184): placed at the focused entity's eyes (in third person four blocks behind) with its rotation.
package net.minecraft;

public class class_4184 {
    private class_243 pos = class_243.field_1353;
    private float yaw, pitch;
    private class_1297 focusedEntity;

    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) {
        this.focusedEntity = focusedEntity;
        method_19325(focusedEntity.method_36454(), focusedEntity.method_36455());
        pos = focusedEntity.method_5836(tickDelta);
        if (thirdPerson) pos = pos.method_1019(class_243.method_1030(pitch, yaw).method_1021(-4.0)); // four blocks back, nothing in the way
    }

    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public class_243 method_19326() { return pos; }
    public float method_19330() { return yaw; }
    public float method_19329() { return pitch; }
    public class_1297 method_19331() { return focusedEntity; }

    public class_5636 method_19334() {
        return focusedEntity != null && focusedEntity.field_27857 ? class_5636.field_27887 : class_5636.field_27888;
    }
}
