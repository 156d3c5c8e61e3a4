// Stand-in for Minecraft 1.20.1 ServerChunkManager (intermediary class_3215): vanilla packets are accepted and dropped.
package net.minecraft;

public class class_3215 {
    private final class_7138 noiseConfig = new class_7138();

    public class_7138 method_41248() { return noiseConfig; }

    public void method_18751(class_1297 entity, class_2596<?> packet) {}
}
