// Stand-in for Minecraft 1.20.1 TameableEntity (intermediary class_1321).
package net.minecraft;

public abstract class class_1321 extends class_1429 {
    protected class_1321(class_1299<? extends class_1321> type, class_1937 world) { super(type, world); }

    private java.util.UUID owner;

    /**
     * Tamed here just means an owner is set, while Minecraft keeps a separate tamed flag.
     */
    public boolean method_6181() { return owner != null; }
    public void method_6174(class_1657 player) { owner = player.method_5667(); }
    public boolean method_6171(class_1309 entity) { return entity.method_5667().equals(owner); }
}
