// Stand-in for Minecraft 1.20.1 EndermanEntityModel (intermediary class_566).
package net.minecraft;

public class class_566<T extends class_1309> extends class_572<T> {
    public class_566(class_630 root) { super(root); }
}
