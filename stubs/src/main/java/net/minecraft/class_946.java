// Stand-in for Minecraft 1.20.1 SkeletonEntityRenderer (intermediary class_946).
package net.minecraft;

public class class_946 extends class_909<class_1547, class_606<class_1547>> {
    public class_946(class_5617.class_5618 ctx) { super(ctx, new class_606<>(ctx.method_32167(class_5602.field_27577)), 0.5f); }
}
