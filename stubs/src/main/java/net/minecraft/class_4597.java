// Stand-in for Minecraft 1.20.1 VertexConsumerProvider (intermediary class_4597).
package net.minecraft;

@FunctionalInterface
public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);
}
