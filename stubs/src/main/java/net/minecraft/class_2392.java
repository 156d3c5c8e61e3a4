// Stand-in for Minecraft 1.20.1 ItemStackParticleEffect (intermediary class_2392).
package net.minecraft;

public class class_2392 implements class_2394 {
    private final class_2396<class_2392> type;
    private final class_1799 stack;

    public class_2392(class_2396<class_2392> type, class_1799 stack) {
        this.type = type;
        this.stack = stack;
    }

    @Override public class_2396<class_2392> method_10295() { return type; }

    @Override public void method_10294(class_2540 buf) { buf.method_10793(stack); }

    /**
     * Minecraft gives the item id and NBT here, not the stack's toString.
     */
    @Override public String method_10293() { return class_7923.field_41180.method_10221(type) + " " + stack; }
}
