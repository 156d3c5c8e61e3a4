// Stand-in for Minecraft 1.20.1 SkeletonEntityModel (intermediary class_606).
package net.minecraft;

public class class_606<T extends class_1308> extends class_572<T> {
    public class_606(class_630 root) { super(root); }
}
