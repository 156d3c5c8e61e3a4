// Stand-in for Minecraft 1.20.1 WalkTarget (intermediary class_4142).
package net.minecraft;

public class class_4142 {
    final class_243 pos;
    final float speed;

    public class_4142(class_243 pos, float speed, int completionRange) {
        this.pos = pos;
        this.speed = speed;
    }
}
