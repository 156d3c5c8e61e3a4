// Stand-in for Minecraft 1.20.1 InventoryScreen (intermediary class_490).
package net.minecraft;

public class class_490 extends class_465 {
    public class_490(class_1657 player) { super(class_2561.method_43471("container.crafting")); }
}
