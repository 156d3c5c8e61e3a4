// Stand-in for Minecraft 1.20.1 PersistentState (intermediary class_18).
package net.minecraft;

public abstract class class_18 {
    private boolean dirty;

    public abstract class_2487 method_75(class_2487 nbt);
    public void method_80() { dirty = true; }
    public boolean method_79() { return dirty; }
}
