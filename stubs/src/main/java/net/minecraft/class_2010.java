// Stand-in for Minecraft 1.20.1 ConsumeItemCriterion (intermediary class_2010): triggers are accepted and ignored.
package net.minecraft;

public class class_2010 {
    public void method_8821(class_3222 player, class_1799 stack) {}
}
