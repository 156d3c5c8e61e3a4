// Stand-in for Minecraft 1.20.1 ServerChunkManager (intermediary class_3215): the chunk generator (one biome everywhere, minecraft:forest); vanilla packets are accepted and dropped.
package net.minecraft;

public class class_3215 {
    private final class_7138 noiseConfig = new class_7138();
    private final class_2794 generator = new class_2794(new class_1966(new class_6880.class_6883<>(
            class_5321.method_29179(class_7924.field_41236, new class_2960("forest")), new class_1959())), 63);

    public class_2794 method_12129() { return generator; }

    public class_7138 method_41248() { return noiseConfig; }

    public void method_18751(class_1297 entity, class_2596<?> packet) {}
}
